/*
 * Requests the memos once from onCreate with a POST to school_url plus "/getMemo", sending the
 * stored token. Each JSON object becomes a MemoModel holding its class id, a colour code derived
 * from that id, the date, the subject and the description. The list goes to CustomListMemoList in
 * the server's order. The sharedPreferences field is set in onCreate before callMemos, and
 * getParams reads it again when Volley builds the body.
 */
package com.elvatec.schoguide;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvatec.schoguide.ModelClasses.MemoModel;
import com.elvatec.schoguide.adapter.CustomListMemoList;
import com.elvatec.schoguide.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists every memo of the school, the school-wide admin memos included.
 */
public class MemoActivity extends AppCompatActivity {

    private SharedPreferences sharedPreferences;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memo);

        Toolbar toolbar = findViewById(R.id.appbarlayout_tool_bar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab!=null) {
            ab.setTitle("Memo");
            ab.setDisplayHomeAsUpEnabled(true);
        }

        listView = findViewById(R.id.memoListView);
        sharedPreferences = getSharedPreferences("STUDENT_PROFILE",MODE_PRIVATE);

        callMemos();
    }

    private void callMemos() {
        String MEMOLIST_URL = sharedPreferences.getString("school_url", null) + "/getMemo";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MEMOLIST_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A reply that is not an array, or any element lacking one of the four
                            // keys, throws JSONException, drops every memo and leaves the list
                            // empty. An empty array shows nothing.
                            JSONArray jsonArray = new JSONArray(response);
                            ArrayList<MemoModel> memoList = new ArrayList<>();
                            for (int i=0;i<jsonArray.length();i++) {
                                JSONObject myobj = jsonArray.getJSONObject(i);
                                MemoModel memo = new MemoModel();
                                // Read first because memoColor depends on it. Example: "admin"
                                // yields 1 and "7A" yields 3. The comparison is exact, so "Admin"
                                // also yields 3.
                                memo.memo_class_id = myobj.getString("memo_class_id");
                                // School-wide admin memos are marked red, class memos green.
                                memo.memoColor = memo.memo_class_id.equals("admin") ? 1 : 3;
                                memo.memoDate = myobj.getString("memo_date");
                                memo.memoSub = myobj.getString("memo_sub");
                                // The server key is memo_des, not memo_desc, and a reply without
                                // memo_des throws here.
                                memo.memoDesc = myobj.getString("memo_des");
                                memoList.add(memo);
                            }
                            // Volley delivers the response on the main thread, so the adapter is
                            // set here directly.
                            listView.setAdapter(new CustomListMemoList(MemoActivity.this,memoList));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shown for any Volley error, including an error status from the server, not only
                // when the connection is lost.
                Toast.makeText(MemoActivity.this,"Please check your internet connection",Toast.LENGTH_LONG).show();
            }
        })
        {
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<>();
                params.put("token",sharedPreferences.getString("TOKEN",null));
                return params;
            }
        };

        RequestQueue requestQueue = Utils.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
