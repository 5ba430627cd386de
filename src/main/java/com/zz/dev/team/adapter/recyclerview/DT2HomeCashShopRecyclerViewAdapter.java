/*
 * Builds the cash-shop home list as a flat rowTypeList of typed rows, rebuilt from scratch each
 * time product or banner data is set. Rows always start with a cash row and a product title row.
 * Product items follow in rows of two. When their result flag is Y, grid banners come next as a
 * title, rows of three and a button row, followed by list banners at one per row. The stored data
 * fields are the state every rebuild reads, so setting one kind of data keeps the rows of the
 * other. onCreateViewHolder maps each row type to its holder, and onBindViewHolder passes the
 * row's object to that holder.
 */
package com.zz.dev.team.adapter.recyclerview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.BuildConfig;
import com.zz.dev.team.adapter.recyclerview.viewholder.BaseViewHolder;
import com.zz.dev.team.adapter.recyclerview.viewholder.DT2HomeCashShopCashViewHolder;
import com.zz.dev.team.adapter.recyclerview.viewholder.DT2HomeCashShopGridBannerButtonViewHolder;
import com.zz.dev.team.adapter.recyclerview.viewholder.DT2HomeCashShopGridBannerTitleViewHolder;
import com.zz.dev.team.adapter.recyclerview.viewholder.DT2HomeCashShopGridBannerViewHolder;
import com.zz.dev.team.adapter.recyclerview.viewholder.DT2HomeCashShopListBannerTitleViewHolder;
import com.zz.dev.team.adapter.recyclerview.viewholder.DT2HomeCashShopListBannerViewHolder;
import com.zz.dev.team.adapter.recyclerview.viewholder.DT2HomeCashShopProductBuyGridViewHolder;
import com.zz.dev.team.adapter.recyclerview.viewholder.DT2HomeCashShopProductBuyTitleViewHolder;
import com.zz.dev.team.adapter.recyclerview.viewholder.HeaderViewHolder;
import com.zz.dev.team.data.CashShopCategoryData;
import com.zz.dev.team.data.DTShopADGoodsData;
import com.zz.dev.team.data.NetMyPossessionBadgeData;
import com.zz.dev.team.data.NetProductData;
import com.zz.dev.team.data.RealTimeCashData;
import com.zz.dev.team.data.RowTypeData;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;

/**
 * 캐시샵 메인 화면 하단 (보유뱃지, 구매/추천 상품, 배너 이미지) 목록 어탭터
 */
public class DT2HomeCashShopRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private static final String TAG = DT2HomeCashShopRecyclerViewAdapter.class.getSimpleName();

    /**
     * ViewHolder 종류 번호
     */
    public static final int VIEW_HOLDER_TYPE_CASH = 0;
    public static final int VIEW_HOLDER_TYPE_PRODUCT_BUY_TITLE = 1;
    public static final int VIEW_HOLDER_TYPE_PRODUCT_BUY = 2;
    public static final int VIEW_HOLDER_TYPE_GRID_BANNER_TITLE = 3;
    public static final int VIEW_HOLDER_TYPE_GRID_BANNER = 4;
    public static final int VIEW_HOLDER_TYPE_GRID_BANNER_BUTTON = 5;
    public static final int VIEW_HOLDER_TYPE_LIST_BANNER_TITLE = 6;
    public static final int VIEW_HOLDER_TYPE_LIST_BANNER = 7;


    // Variables
    private Context context;
    /**
     * Rows in display order; each rebuild replaces the list with a new one instead of clearing it
     * in place.
     */
    private ArrayList<RowTypeData> rowTypeList;
    /**
     * Never filled in this class. The getter hands out the live list.
     */
    private ArrayList<CashShopCategoryData> cashShopCategoryDataArrayList = new ArrayList<>();

    /**
     * data
     */
    private NetMyPossessionBadgeData myBadgeData; //뱃지 리스트 API 데이터
    /**
     * Null until setProductBuyBannerRowData is called; this field and the banner fields each
     * survive rebuilds triggered by the other setter.
     */
    private NetProductData netProductData; //구매 리스트 API 데이터

    //그리드형 배너 데이터
    private DTShopADGoodsData gridDtShopADGoodsData;

    //리스트형 배너 데이터
    private DTShopADGoodsData listDtShopADGoodsData;

    /**
     * 생성자
     *
     * @param context context
     */
    public DT2HomeCashShopRecyclerViewAdapter(Context context) {
        // Only the cash row and the product title row exist at this point, because no product or
        // banner data has been set.
        this.context = context;
        initSetting();
    }

    public DT2HomeCashShopRecyclerViewAdapter(Context context, ArrayList<RealTimeCashData> badgeDatas) {
        this.context = context;
        initSetting();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_HOLDER_TYPE_PRODUCT_BUY_TITLE:
                return DT2HomeCashShopProductBuyTitleViewHolder.newInstance(parent);

            case VIEW_HOLDER_TYPE_PRODUCT_BUY:
                return DT2HomeCashShopProductBuyGridViewHolder.newInstance(parent);

            case VIEW_HOLDER_TYPE_CASH:
                return DT2HomeCashShopCashViewHolder.newInstance(parent);

            case VIEW_HOLDER_TYPE_GRID_BANNER:
                return DT2HomeCashShopGridBannerViewHolder.newInstance(parent);

            case VIEW_HOLDER_TYPE_GRID_BANNER_TITLE:
                return DT2HomeCashShopGridBannerTitleViewHolder.newInstance(parent);

            case VIEW_HOLDER_TYPE_GRID_BANNER_BUTTON:
                return DT2HomeCashShopGridBannerButtonViewHolder.newInstance(parent);

            case VIEW_HOLDER_TYPE_LIST_BANNER_TITLE:
                return DT2HomeCashShopListBannerTitleViewHolder.newInstance(parent);

            case VIEW_HOLDER_TYPE_LIST_BANNER:
                return DT2HomeCashShopListBannerViewHolder.newInstance(parent);

            default:
                break;
        }

        // Any type not listed gets a header holder.
        return HeaderViewHolder.newInstance(parent);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        // Bind errors, including an out-of-range position, are logged and swallowed.
        try {
            if (rowTypeList != null && rowTypeList.size() > 0) {
                baseViewHolder.onBindView(rowTypeList.get(position).getObject());
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    @Override
    public int getItemCount() {
        return rowTypeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // With an empty list or a failed lookup, the row is treated as the cash row.
            if (rowTypeList != null && rowTypeList.size() > 0) {
                return rowTypeList.get(position).getRowType();
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }

        return VIEW_HOLDER_TYPE_CASH;
    }

    /**
     * 초기 설정
     */
    private void initSetting() {
        // A fresh list each time means rows from the previous build are dropped, not added to.
        rowTypeList = new ArrayList<>();
        setRowData();
    }

    /**
     * Appends sections in a fixed order; updateUILoginStatus counts on the cash and product title
     * rows taking the first two positions.
     */
    private void setRowData() {
        //상단 캐시 보유 정보
        {
            // The cash row and the title row carry no object, so their holders are bound with
            // null.
            RowTypeData cashData = new RowTypeData();
            cashData.setRowType(VIEW_HOLDER_TYPE_CASH);
            cashData.setObject(null);
            rowTypeList.add(cashData);
        }

        //구매용 리스트 타이틀
        {
            RowTypeData productTitleData = new RowTypeData();
            productTitleData.setRowType(VIEW_HOLDER_TYPE_PRODUCT_BUY_TITLE);
            productTitleData.setObject(null);
            rowTypeList.add(productTitleData);
        }

        //구매용 그리드 리스트
        if (netProductData != null && netProductData.getStoreList().size() > 0) {
            // Stores are grouped two per row.
            if (BuildConfig.LOGING)
                LogUtil.d(TAG, "setRowData::netProductData.getStoreList().size() = " + netProductData.getStoreList().size());

            //2열 - 2개씩 짝이 맞추어 리스트를 만든다
            int numberColumn = 2;

            // Holds the open group; null means the previous group filled up and went into a row.
            // Example with five stores: i=0 opens a group, i=1 fills it and adds a row, i=2 and
            // i=3 do the same, and i=4 opens a third group of one that the loop leaves open.
            ArrayList productListDataArrayList = null;
            for (int i = 0; i < netProductData.getStoreList().size(); i++) {
                // A row object is made on every pass but is added only when its group reaches the
                // column count.
                RowTypeData productBuyRowType = new RowTypeData();
                if (0 == i % numberColumn) {
                    productListDataArrayList = new ArrayList<>();
                }

                if (productListDataArrayList != null) {
                    productListDataArrayList.add(netProductData.getStoreList().get(i));

                    if (productListDataArrayList.size() == numberColumn) {
                        productBuyRowType.setRowType(VIEW_HOLDER_TYPE_PRODUCT_BUY);
                        productBuyRowType.setObject(productListDataArrayList);
                        rowTypeList.add(productBuyRowType);

                        productListDataArrayList = null;
                    }
                }
            }

            //남은 리스트 처리
            if (productListDataArrayList != null) {
                // Adds the last partial group, so five stores give rows of 2, 2 and 1.
                RowTypeData productBuyRowType = new RowTypeData();
                productBuyRowType.setRowType(VIEW_HOLDER_TYPE_PRODUCT_BUY);
                productBuyRowType.setObject(productListDataArrayList);
                rowTypeList.add(productBuyRowType);
            }
        }

        //그리드 배너 타이틀
        if (gridDtShopADGoodsData != null && gridDtShopADGoodsData.get_RESULT().equalsIgnoreCase("Y")) {
            // Grid banners appear only when the result flag equals Y, ignoring case; the title row
            // and the button row both carry the whole banner data object.
            RowTypeData bannerGridTitleRowData = new RowTypeData();
            bannerGridTitleRowData.setRowType(VIEW_HOLDER_TYPE_GRID_BANNER_TITLE);
            bannerGridTitleRowData.setObject(gridDtShopADGoodsData);
            rowTypeList.add(bannerGridTitleRowData);

            //그리드 리스트
            if (gridDtShopADGoodsData.size() > 0) {

                //3열 - 3개씩 짝이 맞추어 리스트를 만든다
                int numberColumn = 3;

                // Same grouping with three per row: seven ads give rows of 3, 3 and 1.
                ArrayList productListDataArrayList = null;
                for (int i = 0; i < gridDtShopADGoodsData.size(); i++) {
                    RowTypeData gridBannerRowData = new RowTypeData();
                    if (0 == i % numberColumn) {
                        productListDataArrayList = new ArrayList<>();
                    }

                    if (productListDataArrayList != null) {
                        productListDataArrayList.add(gridDtShopADGoodsData.get(i));

                        if (productListDataArrayList.size() == numberColumn) {
                            gridBannerRowData.setRowType(VIEW_HOLDER_TYPE_GRID_BANNER);
                            gridBannerRowData.setObject(productListDataArrayList);
                            rowTypeList.add(gridBannerRowData);

                            productListDataArrayList = null;
                        }
                    }
                }

                //남은 리스트 처리
                if (productListDataArrayList != null) {
                    RowTypeData gridBannerRowData = new RowTypeData();
                    gridBannerRowData.setRowType(VIEW_HOLDER_TYPE_GRID_BANNER);
                    gridBannerRowData.setObject(productListDataArrayList);
                    rowTypeList.add(gridBannerRowData);
                }
            }

            //그리드 버튼 이미지
            RowTypeData bannerGridButtonRowData = new RowTypeData();
            // Added after the grid rows even when there are no ads, so a Y result always yields at
            // least a title row and a button row.
            bannerGridButtonRowData.setRowType(VIEW_HOLDER_TYPE_GRID_BANNER_BUTTON);
            bannerGridButtonRowData.setObject(gridDtShopADGoodsData);
            rowTypeList.add(bannerGridButtonRowData);

        }

        //리스트 배너 타이틀
        if (listDtShopADGoodsData != null && listDtShopADGoodsData.get_RESULT().equalsIgnoreCase("Y")) {
            // List banners get a title row, then one row per ad that holds that single ad instead
            // of a group.
            RowTypeData bannerListTitleRowType = new RowTypeData();
            bannerListTitleRowType.setRowType(VIEW_HOLDER_TYPE_LIST_BANNER_TITLE);
            bannerListTitleRowType.setObject(listDtShopADGoodsData);
            rowTypeList.add(bannerListTitleRowType);

            //리스트
            if (listDtShopADGoodsData.size() > 0) {

                //1열의 리스트
                for (int i = 0; i < listDtShopADGoodsData.size(); i++) {
                    RowTypeData bannerListRow = new RowTypeData();
                    bannerListRow.setRowType(VIEW_HOLDER_TYPE_LIST_BANNER);
                    bannerListRow.setObject(listDtShopADGoodsData.get(i));
                    rowTypeList.add(bannerListRow);
                }
            }
        }

    }

    public ArrayList<RowTypeData> getRowTypeList() {
        return rowTypeList;
    }

    /**
     * Swaps in new rows without notifying; the next setter call rebuilds from the stored data and
     * discards this list.
     */
    public void setRowTypeList(ArrayList<RowTypeData> rowTypeList) {
        this.rowTypeList = rowTypeList;
    }

    /**
     * 로그인 시 UI 업데이트
     */
    public void updateUILoginStatus() {
        // Positions 0 and 1 are always the cash row and the product title row, because setRowData
        // adds them first on every build.
        notifyItemRangeChanged(0, 2); //상단 캐시 보유 정보 업데이트
    }

    /**
     * 구매 상품 리스트 정보 데이터 설정
     *
     * @param data 구매용 정보
     */
    public void setProductBuyBannerRowData(NetProductData data) {
        // Banner data set earlier stays in place, so its rows are rebuilt along with the product
        // rows.
        netProductData = data;
        initSetting();
        // The rows are rebuilt and their count may change, so the whole list is redrawn.
        notifyDataSetChanged(); //구매용 리스트 업데이트
    }

    /**
     * Does nothing: it neither stores the list nor rebuilds any rows.
     */
    @Deprecated
    public void setProductBuyBannerRowData(ArrayList<CashShopCategoryData> arrayList) {
    }

    public ArrayList<CashShopCategoryData> getCashShopCategoryDataArrayList() {
        return cashShopCategoryDataArrayList;
    }

    /**
     * 하단 배너 데이터 설정
     *
     * @param gridData 하단 그리드 배너
     * @param listData 하단 리스트 배너
     */
    public void setBannerRowData(DTShopADGoodsData gridData, DTShopADGoodsData listData) {
        // Either argument may be null, and that section is then left out of the rebuilt rows;
        // product rows still come from the stored product data.
        gridDtShopADGoodsData = gridData;
        listDtShopADGoodsData = listData;

        initSetting();
        // The rows are rebuilt and their count may change, so the whole list is redrawn.
        notifyDataSetChanged(); //갱신
    }

}
