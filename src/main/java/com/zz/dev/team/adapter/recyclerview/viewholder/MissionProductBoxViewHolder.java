/*
 * Shows a mission product card with an image, title, description and a button whose label depends
 * on the product's savable cash. When the cash is not positive, tapping the button opens the
 * product link in a browser. Otherwise it sends an accumulation request to the server and reacts
 * to the result code: success opens the mission completion screen, a logout result prompts the
 * user and then logs out, and any other result shows the server's message. onClick and the network
 * callback both read the item stored by onBindView, so a bind must come before any click.
 */
package com.zz.dev.team.adapter.recyclerview.viewholder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.zz.dev.team.activity.mission.MissionCompletionActivity;
import com.zz.dev.team.data.GoodsBoxData;
import com.zz.dev.team.data.NetMissonCashAccumulateData;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.util.GlideApp;
import com.zz.dev.team.util.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MissionProductBoxViewHolder extends BaseViewHolder<GoodsBoxData> implements View.OnClickListener {
private int fragmentType;
private View itemView;
private GoodsBoxData item;

private ImageView imgProductBox;
private TextView textProductTitle, textProductDescription;
private Button btnProductDetail;

public static MissionProductBoxViewHolder newInstance(ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.view_holder_mission_product_box_row_item, parent, false);
    RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT
    );
    view.setLayoutParams(layoutParams);
    return new MissionProductBoxViewHolder(view);
}

public MissionProductBoxViewHolder(View itemView) {
    super(itemView);
    this.itemView = itemView;
    imgProductBox = itemView.findViewById(R.id.img_product_box);
    textProductTitle = itemView.findViewById(R.id.text_product_title);
    textProductDescription = itemView.findViewById(R.id.text_product_description);
    btnProductDetail = itemView.findViewById(R.id.btn_product_detail);
    // Only the button is clickable, not the whole card.
    btnProductDetail.setOnClickListener(this);
}

/**
 * 상품 정보를 할당
 *
 * @param item GoodsBoxData
 */
@Override
public void onBindView(GoodsBoxData item) {
    this.item = item;
    // Clearing the load and nulling the drawable keeps a recycled card from showing the previous
    // product's image.
    if (!TextUtils.isEmpty(item.getGoodsImg())) {
        GlideApp.with(itemView.getContext()).load(item.getGoodsImg()).into(imgProductBox);
    } else {
        GlideApp.with(itemView.getContext()).clear(imgProductBox);
        imgProductBox.setImageDrawable(null);
    }
    textProductTitle.setText(item.getGoodsTitle());
    textProductDescription.setText(item.getGoodsInfo());
    // goodsSaveCash is a numeric string. A positive value is formatted into the button label,
    // while an empty, zero or negative value selects the no-cash label. Non-numeric text throws
    // NumberFormatException, which this method does not catch.
    if(!TextUtils.isEmpty(item.getGoodsSaveCash()) && Integer.valueOf(item.getGoodsSaveCash()) > 0) {
        btnProductDetail.setText(String.format(itemView.getContext().getString(R.string.mission_product_box_btn), Integer.valueOf(item.getGoodsSaveCash())));
    }else{
        btnProductDetail.setText(itemView.getContext().getString(R.string.mission_product_box_no_cash_btn));
    }
}

@Override
public void onClick(View view) {
    try {
        // Uses the same test as onBindView, so the action always matches the label shown. Any
        // exception here, including a null item when no bind has happened yet, is only logged.
        if(!TextUtils.isEmpty(item.getGoodsSaveCash()) && Integer.valueOf(item.getGoodsSaveCash()) > 0) {
            // "G" is sent as the gubun form field and is also copied onto the response data on
            // success.
            netReqMissionCashAccumulate("G", item.getGoodsIdx());
        }else{
            App.callBrowserIntent(itemView.getContext(), item.getGoodsLinkUrl());
        }
    } catch (Exception e) {
        LogUtil.e(e);
    }
}

/**
 * 서버에 마일리지 적립 액션 전송.
 *
 * @param gubun     적립 구분
 * @param serialIdx 상품 인덱스
 */
private void netReqMissionCashAccumulate(String gubun, String serialIdx) {
    try {
        // Shown before the request is built, and hidden either in onResponse's finally block or in
        // onFailure.
        LoadingDialog.show(itemView.getContext(), false);

        String apiPath = itemView.getContext().getString(R.string.api_mission_cash_accumulate);
        // Raw HashMap of form fields: the nick index, gubun, advertising ID, goods index and OS
        // name, taken from App or from the arguments.
        HashMap params = new HashMap<>();
        params.put("dt_nick_idx", App.getUserNickIdx());
        params.put("gubun", gubun);
        params.put("adid", App.getAdvertisingID());
        params.put("goods_idx", serialIdx);
        params.put("os_name", App.getOsName());
        if (BuildConfig.LOGING)
            LogUtil.d(itemView.getContext().getPackageName(), "params:: - " + params.toString());
        // enqueue runs the request asynchronously. The callbacks below read item and itemView only
        // when they fire, by which time this holder may have been rebound to another product.
        Call<Object> call = RetrofitCreator.createRetrofit().create(APIInterface.class).requestFieldMap(apiPath, params);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (BuildConfig.LOGING)
                    LogUtil.d("netReqMissionCashAccumulate::onResponse::url = " + response.raw().request().url());
                if (BuildConfig.LOGING)
                    LogUtil.d("netReqMissionCashAccumulate::onResponse::code = " + response.code());

                try {
                    // The body, deserialized as a generic Object, is turned back into JSON text
                    // and then parsed into the typed NetMissonCashAccumulateData. A null body
                    // makes toJson return "null", which the JSONObject constructor rejects with a
                    // JSONException, so that case is only logged.
                    String res = new Gson().toJson(response.body());
                    JSONObject object = new JSONObject(res);

                    NetMissonCashAccumulateData netMissonCashAccumulateData = new Gson().fromJson(object.toString(), NetMissonCashAccumulateData.class);
                    if (BuildConfig.LOGING)
                        LogUtil.d(itemView.getContext().getClass().getSimpleName(), "netMissonCashAccumulateData = " + netMissonCashAccumulateData.toString());

                    // Result codes are compared ignoring case. "Y" is success, the
                    // comm_result_logout string means the session has ended, and any other value
                    // is an error carrying a message.
                    if (netMissonCashAccumulateData.getResult().equalsIgnoreCase("Y")) {
                        // 미션 적립 성공
                        netMissonCashAccumulateData.setGubun(gubun);
                        Intent intent = new Intent(itemView.getContext(), MissionCompletionActivity.class);
                        // SINGLE_TOP reuses a MissionCompletionActivity already at the top of the
                        // stack instead of stacking a second one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("INTENT_NETMISSONCASHACCUMULATEDATA", netMissonCashAccumulateData);
                        intent.putExtra("INTENT_WEB_BROWSER_URL", item.getGoodsLinkUrl());
                        itemView.getContext().startActivity(intent);
                    } else if (netMissonCashAccumulateData.getResult().equalsIgnoreCase(itemView.getContext().getString(R.string.comm_result_logout))) {
                        DefaultAlertDialog.show(itemView.getContext(), itemView.getContext().getString(R.string.comm_alert_title),
                                itemView.getContext().getString(R.string.alert_msg_23),
                                itemView.getContext().getString(R.string.comm_confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The cast requires the holder's context to be an
                                        // Activity, and the logout runs only after the user
                                        // confirms the dialog.
                                        App.logout((Activity) itemView.getContext());
                                    }
                                });
                    } else {
                        // 미션 적립 에러
                        Toast.makeText(itemView.getContext(), netMissonCashAccumulateData.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    if (BuildConfig.LOGING) LogUtil.e(e);
                } finally {
                    // Runs on every response path, including parse errors, so each reply hides the
                    // loading dialog.
                    LoadingDialog.hide();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // On transport failure the dialog is hidden without any message to the user, and
                // the failure is logged only when BuildConfig.LOGING is set.
                call.cancel();
                LoadingDialog.hide();
                if (BuildConfig.LOGING) LogUtil.d("netReqMissionCashAccumulate::onFailure::" + call.toString());
            }
        });
    } catch (Exception e) {
        LogUtil.e(e);
    }
}
}
