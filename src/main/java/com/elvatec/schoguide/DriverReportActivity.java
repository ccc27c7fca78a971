/*
 * Lets the user report the driver. A tap opens a confirmation dialog, and only its Yes button
 * leads to the POST request. The request's URL and its single form field are read from the shared
 * student-profile preferences, which onCreate opens before any tap can arrive. The JSON reply is
 * turned into one of three toast messages, and a network or HTTP failure shows the Volley error
 * text instead.
 */
package com.elvatec.schoguide;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elvatec.schoguide.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverReportActivity extends AppCompatActivity {

    private SharedPreferences sharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_report);

        // This is the same file GalleryActivity.STUD_PROFILE_PREFERENCE names, which holds the
        // school_url and TOKEN entries read in sendReport.
        sharedPreferences = getSharedPreferences(GalleryActivity.STUD_PROFILE_PREFERENCE,MODE_PRIVATE);
    }
    /**
     * This method has the signature a layout onClick attribute needs. Its view argument is unused,
     * and nothing is sent until the dialog's Yes button is pressed.
     */
    public void reportNow(View view)
    {
        // Passing null as the No listener means that button only dismisses the dialog, so no
        // request is sent.
        new AlertDialog.Builder(this)
                .setTitle("Are you Sure?")
                .setMessage("Do you really want to report the Driver?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //Yes button clicked, send the report
                        sendReport();
                    }})
                .setNegativeButton("No", null)
                .show();
    }
    /**
     * Posts the stored token to school_url + "/saveReport", through the app's one Volley request
     * queue.
     */
    private void sendReport()
    {
        // The base URL is read at send time rather than in onCreate, so the next report picks up
        // any later change to school_url.
        String schoolURL = sharedPreferences.getString("school_url", null);
        String REPORT_URL=schoolURL+"/saveReport";
        // Volley delivers both listeners on the main thread, which is why they can show toasts
        // directly.
        StringRequest stringRequest = new StringRequest(
                StringRequest.Method.POST,
                REPORT_URL,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // Both start as empty strings so they are definitely assigned; on a parse
                        // failure the early return means they are never compared.
                        String resMessage = "";
                        String resStatus = "";

                        try
                        {
                            // For example, a body of {"message":"success","status":"success"}
                            // gives the success toast, while
                            // {"message":"exists","status":"success"} falls into the else branch.
                            JSONObject jsonObject = new JSONObject(response);
                            resMessage=jsonObject.getString("message");
                            resStatus=jsonObject.getString("status");

                        } catch (JSONException e)
                        {
                            // A missing key or unparseable body is shown as the error it is.
                            Toast.makeText(DriverReportActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Both "message" and "status" must equal "success". Every other reply is
                        // shown as an earlier report.
                        if(resMessage.equals("success") && resStatus.equals("success"))
                            Toast.makeText(DriverReportActivity.this, "Reported Successfully", Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(DriverReportActivity.this, "You have Already Reported", Toast.LENGTH_LONG).show();

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // This branch covers timeouts, lost connections and non-2xx HTTP statuses,
                        // all shown through the error's toString.
                        Toast.makeText(DriverReportActivity.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        )
        {
            // Volley calls getParams while it builds the POST body, so TOKEN is read at that
            // moment and sent form-encoded.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("token", sharedPreferences.getString("TOKEN",null));
                return params;
            }
        };

        // add returns at once, and the outcome arrives later through the listeners above.
        Utils.getRequestQueue(DriverReportActivity.this).add(stringRequest);
    }
}
