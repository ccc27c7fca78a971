/*
 * Runs a leave-application screen that shows the class teacher's name and phone from the
 * "STUDENT_PROFILE" preferences, lets the user pick a from and a to date in two date picker
 * dialogs, and posts the dates and a reason to the school server. Two LiveData date holders are
 * observed so that each keeps the other in order. Setting a from date later than the to date
 * pushes the to date forward, and a to date earlier than the from date pulls the from date back.
 * Each observer then syncs its dialog and its text field. Sending checks the fields first, then
 * queues a Volley POST whose form values are read from the text fields when the request is built.
 * Calling the teacher needs CALL_PHONE, which is asked for at runtime from Android M on and
 * answered under request code 123.
 */
package com.elvatec.schoguide;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvatec.schoguide.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveLetterActivity extends AppCompatActivity
{

    private SharedPreferences sharedPreferences;
    /**
     * Form field names the server receives for the reason and the two dates.
     */
    private static final String KEY_REASON = "reason";
    private static final String KEY_FROM = "from";
    private static final String KEY_TO = "to";
    /**
     * Null until the user picks a date; once both are set, the observers in setupdatetime keep
     * fromDate never later than toDate.
     */
    private MutableLiveData<Date> fromDate = new MutableLiveData<>();
    private MutableLiveData<Date> toDate = new MutableLiveData<>();
    private DatePickerDialog datePickerDialogFrom;
    private DatePickerDialog datePickerDialogTo;
    private EditText editTextFrom,editTextTo,editTextMessage;
    /**
     * One fixed-locale format both parses the picker's day-month-year string and formats dates for
     * display and sending, so the fields always hold zero-padded dd-MM-yyyy text.
     */
    private DateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaveletter);

        // The same store MyKidActivity fills from the server, including the CTEACHER_ keys read
        // here.
        sharedPreferences=getSharedPreferences("STUDENT_PROFILE",Context.MODE_PRIVATE);
        editTextFrom=findViewById(R.id.editTextFrom);
        editTextTo=findViewById(R.id.editTextTo);
        editTextMessage=findViewById(R.id.editTextReason);
        // Must run before any date is set, because it creates the dialogs that the observers
        // update.
        setupdatetime();
        TextView textViewClassTeacher=findViewById(R.id.textViewClassTeacher);
        TextView textViewClassTeachPhone=findViewById(R.id.textViewClassTeachPhone);
        // Shows the literal "NULL" when the profile has not been fetched yet.
        textViewClassTeacher.setText(sharedPreferences.getString("CTEACHER_NAME","NULL"));
        textViewClassTeachPhone.setText(sharedPreferences.getString("CTEACHER_PHONE","NULL"));
    }

    private void setupdatetime()
    {
        // Both dialogs open on today's date until a date is chosen.
        final Calendar c=Calendar.getInstance();

        final int mYear=c.get(Calendar.YEAR);
        final int mMonth=c.get(Calendar.MONTH);
        final int mDay=c.get(Calendar.DAY_OF_MONTH);

        // No value is set yet, so this first fires on the first setValue and then on every later
        // one.
        fromDate.observeForever(new Observer<Date>()
        {
            @Override
            public void onChanged(@Nullable Date date)
            {
                if(date==null)
                    return;

                //From Date > toDate (maybe due to Date Picker), update To date
                if(toDate.getValue()==null)
                {
                    // The toDate observer runs inside this call and finds its date equal to
                    // fromDate, not before it, so it leaves fromDate alone and the two observers
                    // do not loop.
                    toDate.setValue(date);
                }
                else if (date.after(toDate.getValue()))
                {
                    toDate.setValue(date);
                }

                Calendar c=Calendar.getInstance();
                c.setTime(date);
                // Makes the dialog reopen on the chosen date.
                datePickerDialogFrom.getDatePicker().updateDate(c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));

                editTextFrom.setText(df.format(date));
            }
        });

        toDate.observeForever(new Observer<Date>()
        {
            @Override
            public void onChanged(@Nullable Date date)
            {
                if(date==null)
                    return;

                //To Date < fromDate (maybe due to Date Picker), update From date
                if(fromDate.getValue()==null
                        || date.before(fromDate.getValue()))
                {
                    fromDate.setValue(date);
                }

                Calendar c=Calendar.getInstance();
                c.setTime(date);
                datePickerDialogTo.getDatePicker().updateDate(c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));

                editTextTo.setText(df.format(date));
            }
        });

        editTextFrom.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                // PreventKeyboard to be open
                if (!datePickerDialogFrom.isShowing())
                {
                    pickDateFrom(view);
                }
                return true;
            }
        });


        editTextTo.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                // PreventKeyboard to be open
                if (!datePickerDialogTo.isShowing())
                {
                    pickDateTo(view);
                }
                return true;
            }
        });

        datePickerDialogFrom = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
            {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth)
                {
                    try
                    {
                    // monthOfYear is zero-based, hence the +1. Day 5 with month index 0 gives
                    // "5-1-" plus the year, which the lenient parse reads as the 5th of January at
                    // local midnight.
                    Date date=df.parse(dayOfMonth+"-"+(monthOfYear+1)+"-"+year);
                    fromDate.setValue(date);
                    } catch (ParseException e)

                    {
                        e.printStackTrace();
                    }

                }
            }, mYear, mMonth, mDay);

            datePickerDialogTo = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
            {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth)
                {
                    try
                    {
                        Date date = df.parse(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                        toDate.setValue(date);
                    } catch (ParseException e)

                    {
                        e.printStackTrace();
                    }
                }
            }, mYear, mMonth, mDay);

    }

    public void callTeacher(View view)
    {
        onCall();
    }

    /**
     * Dials CTEACHER_PHONE directly with ACTION_CALL. Before Android M the permission comes with
     * installation, so the call is placed at once. From M on, a missing grant only triggers a
     * request, and onRequestPermissionsResult places the call.
     */
    public void onCall()
    {
        String toPhoneNumber = sharedPreferences.getString("CTEACHER_PHONE", "NULL");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
         int permissionCheck = ContextCompat.checkSelfPermission(this,Manifest.permission.CALL_PHONE);
            if(permissionCheck!= PackageManager.PERMISSION_GRANTED)
            {
               // 123 is the code that onRequestPermissionsResult matches.
               requestPermissions(new String[]{Manifest.permission.CALL_PHONE},123);
            }
            else
            {
                startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + toPhoneNumber)));
            }
        }
        else
        {
            startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + toPhoneNumber)));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 123:
            {
                // An interrupted request yields an empty grantResults, which is treated the same
                // as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Reads the number again because onCall keeps nothing for this callback.
                    String toPhoneNumber = sharedPreferences.getString("CTEACHER_PHONE", "NULL");
                    startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + toPhoneNumber)));
                }
                else
                {
                    Log.d("TAG", "Call Permission Not Granted");
                }
                break;
            }
        }
    }

    public void sendMemoButton(View view)
    {
        String message=editTextMessage.getText().toString();

        // The checks stop at the first missing value, so one tap shows at most one error.
        if(fromDate.getValue()==null)
            editTextFrom.setError("From Time is required!");
        else if(toDate.getValue()==null)
            editTextTo.setError("To Time is required!");
        else if(TextUtils.isEmpty(message))
            editTextMessage.setError("Message is required!");
        else
            sendMemo();
    }

    private void sendMemo()
    {
        // The server base address comes from the profile store.
        String LEAVE_LETTER_URL=sharedPreferences.getString("school_url",null)+"/apply-leave-letter";
        StringRequest stringRequest=new StringRequest(Request.Method.POST, LEAVE_LETTER_URL, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                String resMessage="";
                    // The reply must be a JSON object with a string "message".
                    try
                    {
                        JSONObject object=new JSONObject(response);
                         resMessage=object.getString("message");
                    }
                    catch (JSONException e)
                    {
                        // After a parse failure resMessage stays empty, so the failure toast below
                        // appears as well.
                        Toast.makeText(LeaveLetterActivity.this,"Catch",Toast.LENGTH_LONG).show();
                    }

                // Only the exact text "success" closes the screen; any other reply keeps the form
                // filled in.
                if(resMessage.equals("success"))
                {
                    Toast.makeText(LeaveLetterActivity.this,"Leave applied successfully", Toast.LENGTH_LONG).show();
                    finish();
                }
                else
                    Toast.makeText(LeaveLetterActivity.this,"Message Sending Failed", Toast.LENGTH_LONG).show();
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(LeaveLetterActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        })
        {

            // Volley calls this when it builds the POST body, so the values are read from the
            // fields at send time, not when sendMemo ran.
            @Override
            protected Map<String, String> getParams()
            {
                // Sends the formatted text of the date fields, not the Date objects.
                String from=editTextFrom.getText().toString().trim();
                String to=editTextTo.getText().toString().trim();
                String leavemessage=editTextMessage.getText().toString().trim();
                Map<String,String > param=new HashMap<>();
                param.put(KEY_REASON,leavemessage);
                param.put(KEY_FROM,from);
                param.put(KEY_TO,to);
                // A missing TOKEN puts null into the map.
                param.put("token",sharedPreferences.getString("TOKEN",null));
                return param;
            }
        };

        RequestQueue requestQue = Utils.getRequestQueue(this);
        // The listeners above run later, once the reply arrives, on the main thread.
        requestQue.add(stringRequest);

    }

    /**
     * Shows a dialog created in setupdatetime; the touch listeners call these methods.
     */
    public void pickDateFrom(View v)
    {
        datePickerDialogFrom.show();
    }
    public void pickDateTo(View v)
    {
        datePickerDialogTo.show();
    }

}
