/*
 * Fetches all terms once with a POST to school_url plus "/marks". It makes one FragmentMarkList
 * per JSON object through FragmentMarkList.init and stores them in termList. A
 * FragmentPagerAdapter serves termList to the ViewPager, and termList is kept in step with the
 * fragments the FragmentManager actually attaches. Page changes and a posted first-page call both
 * go through showTerm, which copies the current fragment's term name and percentage into the two
 * header TextViews.
 */
package com.elvatec.schoguide;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvatec.schoguide.Fragments.FragmentMarkList;
import com.elvatec.schoguide.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows one FragmentMarkList page per term, with the name and percentage of the term in view.
 */
public class MarkListActivity extends AppCompatActivity {

    private SharedPreferences sharedPreferences;
    private ViewPager viewPager;
    private TextView textViewTermName;
    private TextView textViewPercentage;
    /**
     * Index i is both the JSON position and the pager position. Entries start as the fragments
     * made by init and may be swapped for restored ones by instantiateItem.
     */
    private ArrayList<FragmentMarkList> termList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_list);

        Toolbar toolbar = findViewById(R.id.appbarlayout_tool_bar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab!=null) {
            ab.setTitle("Mark List");
            ab.setDisplayHomeAsUpEnabled(true);
        }

        viewPager = findViewById(R.id.markListPager);
        textViewTermName = findViewById(R.id.textViewTermName);
        textViewPercentage = findViewById(R.id.textViewPercentage);
        sharedPreferences = getSharedPreferences("STUDENT_PROFILE",MODE_PRIVATE);

        // Registered before any pages exist. The pager does not report its initial page through
        // onPageSelected when the adapter is set, so the posted runnable below shows the first
        // term.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTerm(position);
            }
        });
        callMarks();
    }

    /**
     * The fragment works out termName and formatedPerc when its view is created.
     */
    private void showTerm(int position) {
        // Throws IndexOutOfBoundsException when position is past the end of termList, which is why
        // the first call checks for an empty list. Example: a formatedPerc of "85.5" shows as
        // "85.5 %".
        FragmentMarkList term = termList.get(position);
        textViewTermName.setText(term.termName);
        textViewPercentage.setText(term.formatedPerc + " %");
    }

    private void callMarks() {
        String MARKLIST_URL = sharedPreferences.getString("school_url", null) + "/marks";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, MARKLIST_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Each element adds one page. If any element throws, the adapter is
                            // never set and no page shows, though fragments made before the
                            // failure stay in termList.
                            for (int i=0;i<jsonArray.length();i++) {
                                termList.add(FragmentMarkList.init(jsonArray.getJSONObject(i)));
                            }
                            viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                                @NonNull
                                @Override
                                public Fragment getItem(int position) {
                                    // The FragmentManager calls this only when it holds no
                                    // fragment for the position. Otherwise it reuses the restored
                                    // fragment, which reaches termList through instantiateItem.
                                    return termList.get(position);
                                }

                                @Override
                                public int getCount() {
                                    return termList.size();
                                }

                                // A screen made again gets back the pages it kept, and shows their terms.
                                @NonNull
                                @Override
                                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                                    // super returns either the fragment the manager already holds
                                    // for this position or the one from getItem. Storing it keeps
                                    // showTerm reading the fragment that is actually on screen.
                                    termList.set(position, (FragmentMarkList) super.instantiateItem(container, position));
                                    return termList.get(position);
                                }
                            });
                            // The pages are made on the pager's next layout, which runs before this.
                            viewPager.post(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty array gives no pages while getCurrentItem still
                                    // returns 0, so without this check termList.get would throw.
                                    if (!termList.isEmpty()) {
                                        showTerm(viewPager.getCurrentItem());
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MarkListActivity.this,"Please check your internet connection",Toast.LENGTH_LONG).show();
            }
        })
        {
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<>();
                // Volley reads this map when it writes the form-encoded POST body. The token is
                // the one saved under TOKEN.
                params.put("token",sharedPreferences.getString("TOKEN",null));
                return params;
            }
        };

        RequestQueue requestQueue = Utils.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
