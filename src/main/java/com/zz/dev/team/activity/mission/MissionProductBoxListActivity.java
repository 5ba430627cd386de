/*
 * Lists a mission's product boxes. onCreate sets up the toolbar, the ad container and a
 * RecyclerView with an empty adapter, and every onResume posts a request carrying the user's nick
 * index and advertising ID. The reply body is round-tripped through Gson into NetGoodsBoxData.
 * Result "Y" fills the list, the logout code shows an alert whose confirm button logs the user
 * out, and any other result shows the server message in a toast. A loading dialog is shown before
 * each request and hidden when the reply is handled or the call fails.
 */
package com.zz.dev.team.activity.mission;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.mocoplex.adlib.AdlibManager;
import com.zz.dev.team.adapter.recyclerview.ProductBoxListRecyclerViewAdapter;
import com.zz.dev.team.data.GoodsBoxData;
import com.zz.dev.team.data.NetGoodsBoxData;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MissionProductBoxListActivity extends AppCompatActivity {

    public static final String TAG = MissionProductBoxListActivity.class.getSimpleName();

    private ProductBoxListRecyclerViewAdapter recyclerViewAdapter;

    private AdlibManager _amanager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before setContentView; each lifecycle callback below forwards to this manager
        // before calling super.
        _amanager = new AdlibManager(App.ADLIB_API_KEY);
        _amanager.onCreate(this);

        setContentView(R.layout.activity_mission_product_box_list);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ico_prev);
            actionBar.setTitle(getString(R.string.mission_completion_title_product_box));
        }

        setAdsContainer(R.id.layout_adview);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // The adapter starts with an empty list, and setListView later replaces it with the
        // server's boxes.
        recyclerViewAdapter = new ProductBoxListRecyclerViewAdapter(new ArrayList<GoodsBoxData>());
        recyclerView.setAdapter(recyclerViewAdapter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id){
            case android.R.id.home:
                // Up closes this activity directly rather than going through onBackPressed.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        _amanager.onResume(this);
        super.onResume();

        // Because the request runs in onResume, the list is fetched again every time the screen
        // returns to the foreground.
        netReqProductBoxList();
    }

    @Override
    protected void onPause() {
        _amanager.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy(){
        _amanager.onDestroy(this);
        super.onDestroy();
    }

    private void netReqProductBoxList(){

        try {

            // Shown before the request; the reply paths and onFailure below each hide it.
            LoadingDialog.show(this, true);

            String url = getString(R.string.api_mission_goods_box_list);

            HashMap<String, String> params = new HashMap<String, String>();
            // Both values are sent as form fields, and they are logged only when
            // BuildConfig.LOGING is set.
            params.put("dt_nick_idx", App.getUserNickIdx());
            params.put("adid", App.getAdvertisingID());
            if (BuildConfig.LOGING){ LogUtil.d(TAG, "params:: - " + params.toString()); }

            APIInterface apiInterface = RetrofitCreator.createRetrofit().create(APIInterface.class);

            // The String map is copied into an Object-valued map to match requestFieldMap's
            // parameter type, and enqueue runs the call asynchronously.
            Call<Object> call = apiInterface.requestFieldMap(url, new HashMap<String, Object>(params));
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {

                    if(BuildConfig.LOGING) { LogUtil.d(TAG, "netReqProductBoxList::onResponse::url = " + response.raw().request().url()); }
                    if(BuildConfig.LOGING) { LogUtil.d(TAG, "netReqProductBoxList::onResponse::code = " + response.code()); }

                    try{

                        // The untyped body is turned into JSON text and parsed again into
                        // NetGoodsBoxData. A null body serialises to "null", which JSONObject
                        // rejects with the JSONException handled below.
                        JSONObject respObj = new JSONObject(new Gson().toJson(response.body()));
                        NetGoodsBoxData netGoodsBoxData = new Gson().fromJson(respObj.toString(), NetGoodsBoxData.class);

                        // 결과값 ok인 경우
                        if(netGoodsBoxData.getResult().equalsIgnoreCase("Y")){
                            setListView(netGoodsBoxData.getGoodsBoxList());
                        }else if(netGoodsBoxData.getResult().equalsIgnoreCase(getString(R.string.comm_result_logout))){
                            LoadingDialog.hide();
                            DefaultAlertDialog.show(MissionProductBoxListActivity.this,
                                    getString(R.string.comm_alert_title),
                                    getString(R.string.alert_msg_23),
                                    getString(R.string.comm_confirm),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            App.logout(MissionProductBoxListActivity.this);
                                        }
                                    });
                        // 그외
                        }else{
                            LoadingDialog.hide();
                            Toast.makeText(MissionProductBoxListActivity.this, netGoodsBoxData.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {

                        if (BuildConfig.LOGING) LogUtil.e(e);

                        LoadingDialog.hide();

                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    call.cancel();
                    if(BuildConfig.LOGING) { LogUtil.d(TAG, "netReqProductBoxList::onFailure::" + call.toString()); }
                    LoadingDialog.hide();
                    // A network failure shows a generic connection-error toast instead of a server
                    // message.
                    Toast.makeText(MissionProductBoxListActivity.this, getString(R.string.network_connect_error), Toast.LENGTH_SHORT).show();
                }
            });

        } catch(Exception e){

            // Exceptions raised while building or enqueuing the request are only logged.
            LogUtil.e(e);

        }
    }

    /**
     * A null or empty list leaves the adapter's current rows in place, so a reload that returns no
     * boxes keeps showing the previous ones; the loading dialog is hidden either way.
     */
    private void setListView(ArrayList<GoodsBoxData> goodsBoxList){

        if(goodsBoxList!=null && goodsBoxList.size() > 0){
            recyclerViewAdapter.setList(goodsBoxList);
            recyclerViewAdapter.notifyDataSetChanged();
        }

        LoadingDialog.hide();

    }

    public void setAdsContainer(int resId) { _amanager.setAdsContainer(resId); }
    
}
