/*
 * Lets the user pick a weight unit (kg or lb) and a length unit (cm or in), each pair shown as two
 * check images of which one is visible. The choices are stored as strings in the "HomeTraining"
 * SharedPreferences file under the keys "Weight" and "Lenght". updateUI reads them once in
 * onCreate to set the images. After that, onClick flips the images directly and writes the new
 * value. The ad manager follows the same lifecycle forwarding as the other setup screens.
 */
package com.zz.dev.team.activity.setup;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.exercise.trainer15.App;
import com.exercise.trainer15.R;
import com.mocoplex.adlib.AdlibManager;
import com.zz.dev.team.util.LogUtil;

/**
 * 측정 - 단위설정 화면
 *
 */
public class SetupUnitActivity extends AppCompatActivity implements View.OnClickListener
{
    public static final String TAG = SetupUnitActivity.class.getSimpleName();

    private AdlibManager _amanager;

    /**
     * Two pairs of check marks, kg/lb and cm/in; within each pair onClick and updateUI make one
     * visible and set the other to GONE.
     */
    private ImageView imgSetupUnitWeightKgCheck, imgSetupUnitWeightLbCheck, imgSetupUnitLengtnCmCheck, imgSetupUnitLengthInCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        _amanager = new AdlibManager(App.ADLIB_API_KEY);
        _amanager.onCreate(this);
        setContentView( R.layout.activity_setup_unit );

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar( toolbar );
        final ActionBar actionBar = getSupportActionBar();
        if( actionBar != null )
        {
            actionBar.setDisplayShowTitleEnabled( true );
            actionBar.setDisplayHomeAsUpEnabled( true );
            actionBar.setHomeAsUpIndicator( R.drawable.ico_prev );
            actionBar.setTitle( this.getString(R.string.setup_unit_title) );
        }

        // 베너 광고영역
        setAdsContainer(R.id.layout_adview);

        findViewById(R.id.layout_setup_unit_weight_kg).setOnClickListener(this);
        imgSetupUnitWeightKgCheck = (ImageView) findViewById(R.id.img_setup_unit_weight_kg_check);
        findViewById(R.id.layout_setup_unit_weight_lb).setOnClickListener(this);
        imgSetupUnitWeightLbCheck = (ImageView) findViewById(R.id.img_setup_unit_weight_lb_check);
        findViewById(R.id.layout_setup_unit_length_cm).setOnClickListener(this);
        imgSetupUnitLengtnCmCheck = (ImageView) findViewById(R.id.img_setup_unit_lengtn_cm_check);
        findViewById(R.id.layout_setup_unit_length_in).setOnClickListener(this);
        imgSetupUnitLengthInCheck = (ImageView) findViewById(R.id.img_setup_unit_length_in_check);

        // Must run after the four images are looked up above, since it sets their visibility.
        updateUI();
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        final int itemID = item.getItemId();
        if( itemID == android.R.id.home )
        {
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
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            if( v.getId() == R.id.layout_setup_unit_weight_kg )
            {
                imgSetupUnitWeightKgCheck.setVisibility(View.VISIBLE);
                imgSetupUnitWeightLbCheck.setVisibility(View.GONE);

                // The images are switched here directly instead of calling updateUI, so the UI
                // does not wait on the preference write.
                setUnitWeight("kg");
            }
            else if( v.getId() == R.id.layout_setup_unit_weight_lb )
            {
                imgSetupUnitWeightKgCheck.setVisibility(View.GONE);
                imgSetupUnitWeightLbCheck.setVisibility(View.VISIBLE);

                setUnitWeight("lb");
            }
            else if( v.getId() == R.id.layout_setup_unit_length_cm )
            {
                imgSetupUnitLengtnCmCheck.setVisibility(View.VISIBLE);
                imgSetupUnitLengthInCheck.setVisibility(View.GONE);

                setUnitLength("cm");
            }
            else if( v.getId() == R.id.layout_setup_unit_length_in )
            {
                imgSetupUnitLengtnCmCheck.setVisibility(View.GONE);
                imgSetupUnitLengthInCheck.setVisibility(View.VISIBLE);

                setUnitLength("in");
            }
        }
        catch ( Exception e )
        {
            LogUtil.e( e );
        }
    }


    private void updateUI()
    {
        // Any stored value other than "kg" (ignoring case) shows lb as selected; with nothing
        // stored the default "kg" is used.
        if( getUnitWeight().equalsIgnoreCase("kg") )
        {
            imgSetupUnitWeightKgCheck.setVisibility( View.VISIBLE );
            imgSetupUnitWeightLbCheck.setVisibility( View.GONE );
        }
        else
        {
            imgSetupUnitWeightKgCheck.setVisibility( View.GONE );
            imgSetupUnitWeightLbCheck.setVisibility( View.VISIBLE );
        }

        // Same rule for length: only "cm" shows cm, anything else shows in, and an absent value
        // defaults to "cm".
        if( getUnitLength().equalsIgnoreCase("cm") )
        {
            imgSetupUnitLengtnCmCheck.setVisibility( View.VISIBLE );
            imgSetupUnitLengthInCheck.setVisibility( View.GONE );
        }
        else
        {
            imgSetupUnitLengtnCmCheck.setVisibility( View.GONE );
            imgSetupUnitLengthInCheck.setVisibility( View.VISIBLE );
        }
    }


    /**
     * 베너 광고
     */
    public void setAdsContainer(int containerId)
    {
        _amanager.setAdsContainer( containerId );
    }


    private void setUnitWeight( String str )
    {
        SharedPreferences _sf = getSharedPreferences("HomeTraining", MODE_PRIVATE);
        SharedPreferences.Editor editor = _sf.edit();
        editor.putString("Weight", str);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getUnitWeight already sees the new value.
        editor.apply();
    }

    private String getUnitWeight()
    {
        SharedPreferences _sf = getSharedPreferences("HomeTraining", MODE_PRIVATE);
        return _sf.getString("Weight", "kg");
    }


    private void setUnitLength( String str )
    {
        SharedPreferences _sf = getSharedPreferences("HomeTraining", MODE_PRIVATE);
        SharedPreferences.Editor editor = _sf.edit();
        // The key is spelled "Lenght" both here and in getUnitLength; any reader must use this
        // exact spelling to find the value.
        editor.putString("Lenght", str);
        editor.apply();
    }

    private String getUnitLength()
    {
        SharedPreferences _sf = getSharedPreferences("HomeTraining", MODE_PRIVATE);
        // Returns "cm" until setUnitLength has stored a value.
        return _sf.getString("Lenght", "cm");
    }
}
