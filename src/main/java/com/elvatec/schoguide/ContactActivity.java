/*
 * Lets the student phone the class teacher or send a subject and message to the school. The
 * teacher's name and phone come from the "STUDENT_PROFILE" preferences and are shown on screen.
 * The call path checks the CALL_PHONE permission at runtime and resumes from the permission
 * callback once it is granted. The message path requires a subject, then posts subject, message
 * and token to the school's "/saveComm" endpoint and closes the screen only when the server
 * replies "success".
 */
package com.elvatec.schoguide;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvatec.schoguide.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactActivity extends AppCompatActivity {

    private SharedPreferences sharedPreferences;
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_SUBJECT = "subject";
    private EditText editTextSubject;
    private EditText editTextMessage;
    /**
     * Copied from the inputs just before the request is queued, because getParams reads these
     * fields later, when Volley builds the POST body.
     */
    private String subject;
    private String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        sharedPreferences = getSharedPreferences("STUDENT_PROFILE", Context.MODE_PRIVATE);
        editTextSubject = findViewById(R.id.editTextSubject);
        editTextMessage = findViewById(R.id.editTextMessage);

        TextView textViewClassTeacher = findViewById(R.id.textViewClassTeacher);
        TextView textViewClassTeachPhone = findViewById(R.id.textViewClassTeachPhone);

        // A missing preference shows the literal text "NULL" for both the name and the phone.
        textViewClassTeacher.setText(sharedPreferences.getString("CTEACHER_NAME", "NULL"));
        textViewClassTeachPhone.setText(sharedPreferences.getString("CTEACHER_PHONE", "NULL"));
    }

    public void callTeacher(View view) {
        onCall();
    }

    //Making Call

    public void onCall() {
        // The dialled number comes from preferences on every call, so it may be the literal "NULL"
        // when nothing was saved.
        String number= sharedPreferences.getString("CTEACHER_PHONE", "NULL");
        // This request code has to match the literal 123 checked in onRequestPermissionsResult, or
        // the call never resumes after the permission is granted.
        int PHONE_CALL_CODE = 123;

        // Below Android M the permission is granted at install, so the call intent starts
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(this,Manifest.permission.CALL_PHONE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // Returns without calling; the call is retried from the permission result callback
                // if the user grants it.
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE},PHONE_CALL_CODE);
                return;
            }
        }
        Intent callIntent = new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:"+number));
        startActivity(callIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 123) {
            // Only the first result is checked, which is the single CALL_PHONE permission
            // requested above. A refusal is only logged.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onCall();
            } else {
                Log.d("TAG", "Call Permission Not Granted");
            }
        }
    }

    //Sending Memo

    public void sendMemoButton(View view) {
        // The subject must have non-blank text after trimming; the message may be empty and is
        // still sent.
        if(editTextSubject.getText().toString().trim().equals("")) {
            editTextSubject.setError("Subject is required!");
        } else {
            sendMemo();
        }
    }

    private void sendMemo() {
        String SCHOOL_URL = sharedPreferences.getString("school_url", null);
        // Built from the stored school base URL with "/saveComm" appended.
        final String CONTACT_URL = SCHOOL_URL + "/saveComm";

        subject = editTextSubject.getText().toString().trim();
        message = editTextMessage.getText().toString().trim();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONTACT_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String resMessage="";
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The reply must be a JSON object with a "message" field. A parse
                            // failure leaves resMessage empty, so the "Catch" toast is followed by
                            // the failure toast.
                            resMessage = jsonObject.getString("message");
                        } catch (JSONException e) {
                            Toast.makeText(ContactActivity.this,"Catch",Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                        if (resMessage.equals("success")) {
                            Toast.makeText(ContactActivity.this, "Message Sent Successfully",Toast.LENGTH_LONG).show();
                            // The screen closes only on "success", so the user's text stays in
                            // place for a retry after any other reply.
                            finish();
                        } else {
                            Toast.makeText(ContactActivity.this, "Message Sending Failed",Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors show Volley's error text directly rather than a fixed
                // message.
                Toast.makeText(ContactActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        })
        {
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<>();
                // The body carries message, subject and the saved token.
                params.put(KEY_MESSAGE,message);
                params.put(KEY_SUBJECT,subject);
                params.put("token",sharedPreferences.getString("TOKEN",null));
                return params;
            }

        };
        RequestQueue requestQueue = Utils.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }

}
