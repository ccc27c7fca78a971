/*
 * Shows the adviser's memos for the signed-in student and offers buttons that open the contact,
 * leave-letter and home screens. onCreate sets up the toolbar and list, then starts one POST
 * request whose body carries the stored token. The response is read as a JSON array and turned
 * into memo models for a list adapter. The school base URL and the token both come from the
 * "STUDENT_PROFILE" preferences, so those values must be saved before this screen opens.
 */
package com.elvatec.schoguide;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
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

public class AcademicAdviserActivity extends AppCompatActivity {

    /**
     * Holds the "STUDENT_PROFILE" preferences, read for the school base URL when the request is
     * built and again for the token when Volley asks for the POST parameters.
     */
    private SharedPreferences sharedPreferences;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_academic_adviser);

        Toolbar toolbar = findViewById(R.id.appbarlayout_tool_bar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab!=null) {
            ab.setTitle("Academic Adviser");
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // The memo list view; it only gets an adapter once a response has been parsed without
        // error.
        listView = findViewById(R.id.memoListView);
        sharedPreferences = getSharedPreferences("STUDENT_PROFILE",MODE_PRIVATE);

        // Fetches memos each time the activity is created; nothing refreshes the list after that.
        callAdviserMessages();
    }

    private void callAdviserMessages() {
        // The endpoint is the stored school base URL with "/getMemo" appended, so the base is
        // expected to have no trailing slash.
        String SCHOOL_URL = sharedPreferences.getString("school_url", null);
        String MEMOLIST_URL = SCHOOL_URL + "/getMemo";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MEMOLIST_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject myobj;
                        try {
                            // The whole body must be a JSON array of memo objects; a body that is
                            // not an array goes straight to the catch block and no adapter is set.
                            JSONArray jsonArray = new JSONArray(response);
                            ArrayList<MemoModel> memoList = new ArrayList<>();
                            for (int i=0;i<jsonArray.length();i++) {
                                myobj = jsonArray.getJSONObject(i);
                                MemoModel memo = new MemoModel();
                                memo.memo_class_id = myobj.getString("memo_class_id");
                                // Admin memos are not shown in the adviser list
                                if (memo.memo_class_id.equals("admin")) {
                                    // Admin entries are only logged to standard output and never
                                    // reach memoList.
                                    System.out.println("Admin");
                                } else {
                                    // Every memo shown here gets colour value 3, which the adapter
                                    // receives as part of each model.
                                    memo.memoColor = 3;
                                    memo.memoDate = myobj.getString("memo_date");
                                    memo.memoSub = myobj.getString("memo_sub");
                                    memo.memoDesc = myobj.getString("memo_des");
                                    memoList.add(memo);
                                }

                            }
                            // The adapter is built only after the loop ends, so one entry with a
                            // missing field throws JSONException and the list stays empty for the
                            // whole response.
                            CustomListMemoList listAdapter = new CustomListMemoList(AcademicAdviserActivity.this,memoList);
                            listView.setAdapter(listAdapter);
                        } catch (JSONException e) {
                            Toast.makeText(AcademicAdviserActivity.this,"Catch",Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including a server error status, produces this same
                // connectivity message.
                Toast.makeText(AcademicAdviserActivity.this,"Please check your internet connection",Toast.LENGTH_LONG).show();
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

        // Uses the queue from Utils instead of a new queue for each request.
        RequestQueue requestQueue = Utils.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * These three handlers take a View so they can act as click callbacks; each one only starts
     * the target activity and leaves this one on the back stack.
     */
    public void contactAdviser(View view){
        startActivity(new Intent(this,ContactActivity.class));
    }

    public void leaveLetterApply(View view){
        startActivity(new Intent(this,LeaveLetterActivity.class));
    }

    public void toHome(View view){
        startActivity(new Intent(this,HomeActivity.class));
    }
}
