/*
 * Lets the user wipe stored records chosen by two checkboxes, then asks a server endpoint to do
 * the reset. onClick turns the checkbox states into the code in gubun and shows a confirmation
 * dialog. Only when a box is checked does that dialog's listener call netReqRecordRest, which
 * posts the code and user identifiers through Retrofit. The response's RESULT and MSG fields then
 * choose between clearing the boxes with a success alert and toasting the server's message. The
 * AdlibManager is created first in onCreate and is forwarded every lifecycle call, and a loading
 * dialog covers the request.
 */
package com.zz.dev.team.activity.setup;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.mocoplex.adlib.AdlibManager;
import com.zz.dev.team.activity.dt2home.DT2HomeActivity;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 데이터 초기화 - 기록초기화 화면
 *
 */
public class SetupRecordInitActivity extends AppCompatActivity implements View.OnClickListener
{
    public static final String TAG = SetupRecordInitActivity.class.getSimpleName();

    private AdlibManager _amanager;

    /**
     * Reset code shared between onClick, which sets it, and netReqRecordRest, which sends it: 0
     * nothing chosen, 1 checkbox_bmi_record_init only, 2 checkbox_diary_record_init only, 3 both.
     */
    private int gubun = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must exist before setAdsContainer below, which forwards straight to this manager.
        _amanager = new AdlibManager(App.ADLIB_API_KEY);
        _amanager.onCreate(this);
        setContentView(R.layout.activity_setup_record_init);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar( toolbar );
        final ActionBar actionBar = getSupportActionBar();
        if( actionBar != null )
        {
            actionBar.setDisplayShowTitleEnabled( true );
            actionBar.setDisplayHomeAsUpEnabled( true );
            actionBar.setHomeAsUpIndicator( R.drawable.ico_prev );
            actionBar.setTitle( this.getString(R.string.setup_record_init_title) );
        }

        // 베너 광고영역
        setAdsContainer(R.id.layout_adview);

        findViewById(R.id.btn_record_delete).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        final int itemID = item.getItemId();
        if( itemID == android.R.id.home )
        {
            // Routing the up arrow through onBackPressed gives it the same exit animation.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume()
    {
        _amanager.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        _amanager.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        _amanager.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        finish();
        // Called right after finish so the slide animations replace the default exit transition.
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            if( v.getId() == R.id.btn_record_delete )
            {
                // Reset on every click so an earlier choice never carries over; initStr keeps
                // msg_1 when no box is checked.
                gubun = 0;
                String initStr = getString(R.string.setup_record_init_alert_msg_1);

                boolean isCheckBmi = ((CheckBox)findViewById(R.id.checkbox_bmi_record_init)).isChecked();
                boolean isCheckDiary = ((CheckBox)findViewById(R.id.checkbox_diary_record_init)).isChecked();
                if( isCheckBmi )
                {
                    gubun = 1;
                    initStr = getString(R.string.setup_record_init_alert_msg_2);
                }

                if( isCheckDiary )
                {
                    // Worked example: both boxes checked makes the bmi branch set 1, then this
                    // branch turns it into 3 with msg_4; only the diary box gives 2 with msg_3.
                    if( gubun == 1 )
                    {
                        gubun = 3;
                        initStr = getString(R.string.setup_record_init_alert_msg_4);
                    }
                    else
                    {
                        gubun = 2;
                        initStr = getString(R.string.setup_record_init_alert_msg_3);
                    }
                }

                // With nothing checked (gubun 0) only a one-button notice is shown and no request
                // can be made.
                if( gubun > 0 )
                {
                    DefaultAlertDialog.show(SetupRecordInitActivity.this, getString(R.string.comm_alert_title), initStr, getString(R.string.comm_cancle), getString(R.string.comm_confirm), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // gubun is read when the request is built, so the value is the one
                            // computed by the click that opened this dialog.
                            netReqRecordRest();
                        }
                    });
                }
                else
                {
                    DefaultAlertDialog.show(SetupRecordInitActivity.this, getString(R.string.comm_alert_title), initStr, getString(R.string.comm_confirm));
                }
            }
        }
        catch (Exception e)
        {
            // Errors are logged only in builds with the LOGING flag on.
            if( BuildConfig.LOGING ) LogUtil.e(e);
        }
    }


    /**
     * 기록 초기화
     */
    public void netReqRecordRest()
    {
        try
        {
            // Hidden again either in the finally block of onResponse or in onFailure.
            LoadingDialog.show(this, true);

            final Map<String, String> param = new HashMap<>();
            param.put("dt_nick_idx", App.getUserNickIdx());
            param.put("adid", App.getAdvertisingID());
            // Sent as a decimal string, for example "3" when both boxes were checked.
            param.put("gubun", String.valueOf(gubun));
            param.put("user_type", App.getUserData().get_userData_Dt2_User_Type());

            if( BuildConfig.LOGING ) LogUtil.d(DT2HomeActivity.TAG, "params:: - " +param.toString());

            final APIInterface apiInterface = RetrofitCreator.createRetrofit().create(APIInterface.class);
            // The endpoint path comes from a string resource, and the map is copied into a
            // HashMap<String, Object> for the call.
            final Call<Object> retobj = apiInterface.requestFieldMap(getString(R.string.api_record_reset), new HashMap<String, Object>(param));
            retobj.enqueue(new Callback<Object>()
            {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response)
                {
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestXXXX::onResponse::url = " + response.raw().request().url());
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestXXXX::onResponse::code = " + response.code());

                    try
                    {
                        final Gson gson = new Gson();
                        // The body is typed Object, so it is turned back into JSON text with Gson
                        // and reparsed with org.json to read the fields; a null body serializes to
                        // "null", which JSONObject rejects with a JSONException.
                        final JSONObject json = new JSONObject(gson.toJson(response.body()));

                        // getString throws JSONException if RESULT or MSG is missing, which skips
                        // both branches and goes to the catch below.
                        final String result = json.getString( "RESULT" );
                        final String msg = json.getString( "MSG" );
                        // The server signals success with "Y", compared ignoring case.
                        if (result.equalsIgnoreCase("Y"))
                        {
                            ((CheckBox)findViewById(R.id.checkbox_bmi_record_init)).setChecked( false );
                            ((CheckBox)findViewById(R.id.checkbox_diary_record_init)).setChecked( false );
                            // Cleared along with the checkboxes so the screen and the stored code
                            // agree after a reset.
                            gubun = 0;

                            DefaultAlertDialog.show(SetupRecordInitActivity.this, getString(R.string.comm_alert_title), getString(R.string.setup_record_init_alert_msg_5), getString(R.string.comm_confirm));
                        }
                        else
                        {
                            Toast.makeText( SetupRecordInitActivity.this, msg, Toast.LENGTH_SHORT ).show();
                        }
                    }
                    catch (JSONException e)
                    {
                        if (BuildConfig.LOGING) LogUtil.e(e);
                    }
                    finally
                    {
                        // Runs on success, on a parse error or on any other exception, so the
                        // loading dialog never stays up after a response.
                        LoadingDialog.hide();
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t)
                {
                    // A transport failure only hides the loading dialog and logs; the user gets no
                    // message.
                    call.cancel();
                    LoadingDialog.hide();

                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestXXXX::onFailure::" + call.toString());
                }
            });
        }
        catch ( Exception e )
        {
            // Unlike the other handlers, this logs regardless of the LOGING flag.
            LogUtil.e( e );
        }
    }


    /**
     * 베너 광고
     */
    public void setAdsContainer(int containerId)
    {
        _amanager.setAdsContainer( containerId );
    }

}
