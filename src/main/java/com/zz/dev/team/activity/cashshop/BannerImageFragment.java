/*
 * One page of a banner pager. newInstance packs the page position and a Parcelable DTADGoodsData
 * into the arguments, and onCreate unpacks them. onCreateView loads the goods image with Glide. A
 * tap opens the banner's link in a browser and then records the click by ad index through
 * GetDTShopADGoods.
 */
package com.zz.dev.team.activity.cashshop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.zz.dev.team.data.DTADGoodsData;
import com.zz.dev.team.network.GetDTShopADGoods;
import com.zz.dev.team.util.GlideApp;
import com.zz.dev.team.util.LogUtil;

public class BannerImageFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "BannerImageFragment";

    // 파라미터 변수
    public static final String VIEW_PAGER_POSITION = "VIEW_PAGER_POSITION";
    private static final String INTENT_BANNEROBJECT = "INTENT_BANNEROBJECT";
    private int mPosition;
    private DTADGoodsData bannerObject;

    // View Binding
    private ImageView imgBanner;



    public static BannerImageFragment newInstance(int position, DTADGoodsData bannerObject) {
        BannerImageFragment fragment = new BannerImageFragment();
        Bundle args = new Bundle();
        args.putInt(VIEW_PAGER_POSITION, position);
        args.putParcelable(INTENT_BANNEROBJECT, bannerObject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the position is 0 and bannerObject is null.
        mPosition = getArguments() != null ? getArguments().getInt(VIEW_PAGER_POSITION) : 0;
        bannerObject = getArguments() != null ? (DTADGoodsData) getArguments().getParcelable(INTENT_BANNEROBJECT) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banner_image, container, false);

        imgBanner = view.findViewById(R.id.img_banner);
        // bannerObject is dereferenced here, so the fragment must be created with a non-null
        // object. Only a non-empty image URL is loaded, and only then does the image take clicks.
        if (!TextUtils.isEmpty(bannerObject.get_GOODS_IMAGE())) {
            GlideApp.with(this).load(bannerObject.get_GOODS_IMAGE()).into(imgBanner);
            imgBanner.setOnClickListener(this);
        }



        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_banner:
                if (bannerObject != null) {
                    if (BuildConfig.LOGING) LogUtil.d("bannerObject.toString() = " + bannerObject.toString());
                    // The link is opened first and the click is logged afterwards with the ad
                    // index, for each tap.
                    App.callBrowserIntent(getActivity(), bannerObject.get_LINK_URL());

                    GetDTShopADGoods.requestShopADGoodsLog(getActivity(), bannerObject.get_AD_IDX());
                }
                break;
        }
    }
}
