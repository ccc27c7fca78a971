/*
 * Shows a student's profile, today's attendance and one of three tabbed fragments, all drawn from
 * the "STUDENT_PROFILE" preferences. When no student name is cached, it posts the token to
 * /getMykid, writes every profile field back into the preferences, then fills the views and shows
 * the current fragment. A cached profile is shown at once and is reloaded only from the Refresh
 * menu item. fr holds the fragment that fragmentSwitch shows, and selectedView holds the tab whose
 * marker is visible; selectFragment updates both and then switches.
 */
package com.elvatec.schoguide;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.elvatec.schoguide.Fragments.FragmentAttendance;
import com.elvatec.schoguide.Fragments.FragmentClassTeacher;
import com.elvatec.schoguide.Fragments.FragmentTeachers;
import com.elvatec.schoguide.ModelClasses.StudentModel;
import com.elvatec.schoguide.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyKidActivity extends AppCompatActivity
{
	/**
	 * Id given to the Refresh menu item.
	 */
	private static final int MenuItem_RefreshId = 1;
	private SharedPreferences sharedPreferences;
	/**
	 * Starts as the class teacher fragment; selectFragment replaces it.
	 */
	Fragment fr = null;
	FragmentManager fm = null;
	/**
	 * The tab whose marker is visible; its marker is hidden before another tab is marked.
	 */
	View selectedView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_kid);
		sharedPreferences=getSharedPreferences("STUDENT_PROFILE", Context.MODE_PRIVATE);

		selectedView = findViewById(R.id.butt_frag_class);
		setTint(selectedView);
		// Not shown until the profile is loaded, either from the cache below or after the fetch.
		fr = FragmentClassTeacher.getInstance();

		Toolbar toolbar = findViewById(R.id.appbarlayout_tool_bar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setTitle("");
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		String saveName=sharedPreferences.getString("STUDENT_NAME","NULL");
		// "NULL" is the default when no name is cached, so a first launch fetches from the server
		// and later launches use the cache.
		if(saveName.equals("NULL"))
		{
		   callMyKid();
		}
		else
		{
			setFromPreference();
			fragmentSwitch();
		}

	}

	public void refreshClick()
	{
		callMyKid();
	}

	private void setFromPreference()
	{
		String schoolUrl=sharedPreferences.getString("school_url",null);
		TextView studentNameView=findViewById(R.id.textViewStudName);
		TextView admissionNoView=findViewById(R.id.textViewAdmnNo);
		TextView classView=findViewById(R.id.textViewClas);
		TextView rollNoView=findViewById(R.id.textViewRoll);
		ImageView studentPicView=findViewById(R.id.student_pic_view);

		studentNameView.setText(sharedPreferences.getString("STUDENT_NAME","NULL"));
		admissionNoView.setText(sharedPreferences.getString("ADMISSION_NO","NULL"));
		classView.setText(sharedPreferences.getString("CLASS_DIV","NULL"));
		rollNoView.setText(sharedPreferences.getString("ROLL_NO","NULL"));

		TextView todaysAttendanceView=findViewById(R.id.textView_todays_attend);
		todaysAttendanceView.setText(sharedPreferences.getString("TODAYS_ATTENDANCE","NULL"));

		// Only the exact value "Absent" gets red. Anything else, including "NULL" when no
		// attendance was ever received, gets green.
		if(sharedPreferences.getString("TODAYS_ATTENDANCE","NULL").equals("Absent"))
		{
			todaysAttendanceView.setBackgroundResource(R.drawable.curve_back_red);
		}
		else
		{
			todaysAttendanceView.setBackgroundResource(R.drawable.curve_back_green);
		}

		// The stored photo path is appended to the school base address, and spaces are encoded as
		// %20 before Glide loads it.
		String picUrl=schoolUrl+sharedPreferences.getString("STUD_PIC_URL","NULL");
		Glide.with(this)
				.load(picUrl.replaceAll(" ", "%20"))
				.into(studentPicView);

	}

	private void callMyKid()
	{
		String MYKID_URL =sharedPreferences.getString("school_url","http://localhost")+"/getMykid";
		StringRequest stringRequest=new StringRequest(Request.Method.POST, MYKID_URL, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				try
				{
					// Expects an array whose first element holds the profile; an empty array
					// throws the JSONException caught below.
					JSONArray jsonArray = new JSONArray(response);
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					JSONArray transportArray = jsonObject.getJSONArray("transport");
					JSONArray attendArray=jsonObject.getJSONArray("attendance");
					JSONArray teachArray=jsonObject.getJSONArray("teachers");
					String teachersString=teachArray.toString();

					SharedPreferences.Editor prefEdit=sharedPreferences.edit();
					// Only the first entry of transport and of attendance is used. An empty array
					// leaves the previously cached values in place.
					if(transportArray.length()>0)
					{
						JSONObject object=transportArray.getJSONObject(0);
						prefEdit.putString("DRIVER_NAME" ,object.getString("driver_name"));
						prefEdit.putString("DRIVER_PHONE" ,object.getString("driver_phone"));
						prefEdit.putString("BUS_ROUTE" ,object.getString("bus_route"));
						prefEdit.putString("BUS_FEE" ,object.getString("veh_fee"));
						prefEdit.putString("BUS_NO" ,object.getString("bus_no"));
						prefEdit.putString(StudentModel.busId,object.getString("busId"));
						prefEdit.putString("DRIVER_PIC" ,object.getString("driver_pic"));
					}
					if (attendArray.length()>0)
					{
						JSONObject object=attendArray.getJSONObject(0);
						prefEdit.putString("TODAYS_ATTENDANCE", object.getString("atd_status"));
					}
					// The teachers are stored as raw JSON text.
					prefEdit.putString("TEACHERS_LIST",teachersString);
					// If any of these keys is missing, getString throws before apply, so none of
					// this reply's edits are saved.
					prefEdit.putString("STUDENT_NAME",jsonObject.getString("studName"));
					prefEdit.putString("ADMISSION_NO",jsonObject.getString("admnNo"));
					prefEdit.putString("CLASS_DIV",jsonObject.getString("cls_std"));
					prefEdit.putString("ROLL_NO",jsonObject.getString("rollNo"));
					prefEdit.putString("ADDRESS_STUDENT",jsonObject.getString("addr"));
					prefEdit.putString("CTEACHER_NAME",jsonObject.getString("teach_name"));
					prefEdit.putString("CTEACHER_PHONE",jsonObject.getString("teach_phone"));
					prefEdit.putString("CTEACHER_EMAIL",jsonObject.getString("teach_email"));
					prefEdit.putString("STUD_PIC_URL",jsonObject.getString("photo"));
					// apply updates the in-memory preferences at once, so setFromPreference below
					// already reads the new values.
					prefEdit.apply();
					// A screen that closed before the reply came keeps only the cached profile.
					if (isDestroyed())
					{
						return;
					}
					setFromPreference();
					fragmentSwitch();
				}
				catch (JSONException e)
				{
					// A malformed reply is only logged, and the screen keeps what it showed
					// before.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				Toast.makeText(MyKidActivity.this, "Please check your internet connection", Toast.LENGTH_LONG).show();
			}
		})
		{

			@Override
			protected Map<String, String> getParams()
			{
				Map<String, String> param=new HashMap<>();
				param.put("token",sharedPreferences.getString("TOKEN",null));
				return param;
			}
		};

		RequestQueue requestQue = Utils.getRequestQueue(this);
		requestQue.add(stringRequest);
	}


	private void fragmentSwitch()
	{
		// Uses the framework android.app fragment manager, not the AndroidX one.
		fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setCustomAnimations(R.animator.slide_down, R.animator.slide_up);
		// Replaces whatever fragment currently fills fragment_place.
		transaction.replace(R.id.fragment_place, fr);
		// A reply can come while the screen is in the background, after its state was saved.
		transaction.commitAllowingStateLoss();
	}

	public void selectFragment(View view)
	{

		removeTint(selectedView);
		selectedView = view;
		setTint(selectedView);

		// An id outside these cases leaves fr unchanged, so the current fragment is replaced with
		// itself.
		switch (view.getId())
		{

			case R.id.butt_frag_attendance:

				fr = FragmentAttendance.getInstance();
				break;


			case R.id.butt_frag_class:

				fr = FragmentClassTeacher.getInstance();
				break;


			case R.id.butt_frag_teachers:

				fr = FragmentTeachers.getInstance();
				break;
		}

		fragmentSwitch();
	}


	void setTint(View v)
	{
		// Each tab has a paired "_node" view that acts as its selection marker; any other id is
		// ignored.
		switch (v.getId())
		{
			case R.id.butt_frag_attendance:
				findViewById(R.id.butt_frag_attendance_node).setVisibility(View.VISIBLE);
				break;
			case R.id.butt_frag_class:
				findViewById(R.id.butt_frag_class_node).setVisibility(View.VISIBLE);
				break;
			case R.id.butt_frag_teachers:
				findViewById(R.id.butt_frag_teachers_node).setVisibility(View.VISIBLE);
				break;
		}
	}

	void removeTint(View v)
	{
		switch (v.getId())
		{
			case R.id.butt_frag_attendance:
				findViewById(R.id.butt_frag_attendance_node).setVisibility(View.INVISIBLE);
				break;
			case R.id.butt_frag_class:
				findViewById(R.id.butt_frag_class_node).setVisibility(View.INVISIBLE);
				break;
			case R.id.butt_frag_teachers:
				findViewById(R.id.butt_frag_teachers_node).setVisibility(View.INVISIBLE);
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The item is created in code, with the id that onOptionsItemSelected matches.
		MenuItem item = menu.add(Menu.NONE, MenuItem_RefreshId, Menu.NONE,"Refresh");
		item.setIcon(R.drawable.refresh2);
		item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);


		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			// MenuItem_RefreshId is the id given to the Refresh item in onCreateOptionsMenu.
			case MenuItem_RefreshId:
				refreshClick();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
