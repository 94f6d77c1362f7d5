/*
 * Collects a customer's sex, age range, car brand, car series and a remark for an order, then
 * posts them to the server. Brand and series choices come from CarChoiceActivity, which is fed
 * lists fetched by getCarData. The selected brand is stored in a field, and its id drives a second
 * fetch for that brand's series. postCustomerInfo reads all the selection fields set by the click
 * and result handlers. The background service is stopped in onCreate and started again in
 * onDestroy, so it is off for the whole time this screen exists.
 */
package com.ixbemex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.base.BaseListAdapter;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.hotarea.CacheStore;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.HttpResponse2;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.pojo.CarInfo;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.apache.commons.lang3.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdjCustomerInfoReportActivity extends AdjBaseActivity implements View.OnClickListener {

    private EditText mEditText;
    private RadioGroup mAgeARadioGroup;
    private RadioGroup mAgeBRadioGroup;

    private TextView mCarBrandTextView;
    private TextView mCarSeriesTextView;
    /**
     * Set only by the two sex buttons; it stays null until one is tapped, and postCustomerInfo
     * refuses to submit while it is empty.
     */
    private String sex;//性别 男or女
    /**
     * Holds one of four fixed range labels set by the age buttons; it is null until one is picked.
     */
    private String age;//年龄
    /**
     * Read from the "OrderId" extra in onCreate and sent as is, so it can be null if the caller
     * did not supply it.
     */
    private String orderId;
    private CarInfo choiceBrand;//选择品牌
    private CarInfo choiceSeries;//选择车型

    /**
     * Null until the first brand response succeeds; while null, tapping the brand field starts a
     * fetch instead of opening the picker.
     */
    ArrayList<CarInfo> carBrandList;
    /**
     * Replaced whenever a series response arrives for the brand chosen most recently.
     */
    ArrayList<CarInfo> carSeriesList;

    /**
     * Shows each item as a single TextView holding its name; every item must be a CarInfo or the
     * cast in getView fails.
     */
    class CarAdapter extends BaseListAdapter {
        public CarAdapter(Context mContext, List<? extends Serializable> mInfoList) {
            super(mContext, mInfoList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view;
            // Inflates only when no recycled view is passed in; otherwise the recycled TextView is
            // reused and only its text changes.
            if (convertView == null) {
                view = (TextView) mInflater.inflate(R.layout.common_simple_adapter_item, null);
            } else {
                view = (TextView) convertView;
            }
            CarInfo carInfo = (CarInfo) getItem(position);
            view.setText(carInfo.getName());
            return view;
        }
    }

    /**
     * Must run after setContentView, because every lookup here depends on the inflated layout.
     */
    private void setupView() {
        mEditText = (EditText) findViewById(R.id.edit_view);
        mAgeARadioGroup = (RadioGroup) findViewById(R.id.age_rg1);
        mAgeBRadioGroup = (RadioGroup) findViewById(R.id.age_rg2);
        findViewById(R.id.sex_rba).setOnClickListener(this);
        findViewById(R.id.sex_rbb).setOnClickListener(this);
        findViewById(R.id.age_rba).setOnClickListener(this);
        findViewById(R.id.age_rbb).setOnClickListener(this);
        findViewById(R.id.age_rbc).setOnClickListener(this);
        findViewById(R.id.age_rbd).setOnClickListener(this);

        mCarBrandTextView = (TextView) findViewById(R.id.car_brand_tv);
        mCarSeriesTextView = (TextView) findViewById(R.id.car_series_tv);
        mCarBrandTextView.setOnClickListener(this);
        mCarSeriesTextView.setOnClickListener(this);

        findViewById(R.id.submit_tv).setOnClickListener(this);
        findViewById(R.id.submit_top_tv).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_top_tv:
            case R.id.submit_tv:
                postCustomerInfo();
                break;
            case R.id.sex_rba:
                sex = "男";
                break;
            case R.id.sex_rbb:
                sex = "女";
                break;
            // The four age buttons sit in two RadioGroups, so clearing the other group keeps at
            // most one age checked across both; the first two clear the second group and the last
            // two clear the first.
            case R.id.age_rba:
                age = "25岁以下";
                mAgeBRadioGroup.clearCheck();
                break;
            case R.id.age_rbb:
                age = "25~35";
                mAgeBRadioGroup.clearCheck();
                break;
            case R.id.age_rbc:
                age = "35~45";
                mAgeARadioGroup.clearCheck();
                break;
            case R.id.age_rbd:
                age = "45岁以上";
                mAgeARadioGroup.clearCheck();
                break;
            case R.id.car_brand_tv:
                // No brand list is held yet, because the first fetch failed or is still pending,
                // so it is requested again; the user has to tap again after it arrives.
                if (carBrandList == null) {
                    getCarData(null);
                    return;
                }
                Intent intent = new Intent(this, CarChoiceActivity.class);
                intent.putExtra("CarInfoList", carBrandList);
                intent.putExtra("Type", "Brand");
                startActivityForResult(intent, REQUEST_CODE_CAR_BRAND);
                break;
            // The series picker gets whatever list the last brand request produced.
            case R.id.car_series_tv:
                Intent intent2 = new Intent(this, CarChoiceActivity.class);
                intent2.putExtra("CarInfoList", carSeriesList);
                intent2.putExtra("Type", "Series");
                startActivityForResult(intent2, REQUEST_CODE_CAR_SERIES);
                break;
            default:
                break;
        }
    }

    private static final int REQUEST_CODE_CAR_BRAND = 1001;
    private static final int REQUEST_CODE_CAR_SERIES = 1002;

    /**
     * A null or empty parentId asks for the brand list, and any other value asks for the series of
     * that brand id. The reply is stored in the matching field inside the async callback, so the
     * fields change only after the request completes.
     */
    protected void getCarData(final String parentId) {
        try {
            showProgressDialog("正在请求服务器");
            HttpRequestParams param = new HttpRequestParams();
            param.put("action", "getCarBrandSeriesInfoList");
            param.put("Id", parentId);

            RestHttpClient.postAsync(ApiUrls.ACTION_URL, param, new BaseRequestCallback<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> o) {
                    dismissProgressDialog();
                    HttpResponse2 response = new HttpResponse2(o);
                    if (response.isSuccess()) {
                        // UPPER_CAMEL_CASE maps a Java field to a capitalised JSON key, for
                        // example name to "Name".
                        Gson gson = new GsonBuilder()
                                .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                                .create();
                        ArrayList<CarInfo> list = gson.fromJson(response.getResult(), new TypeToken<ArrayList<CarInfo>>() {
                        }.getType());
                        // Uses the same emptiness test as the request, so each reply lands in the
                        // list that was asked for.
                        if (StringUtils.isEmpty(parentId)) {
                            //品牌
                            carBrandList = list;
                        } else {
                            carSeriesList = list;
                        }
                    } else {
                        ToastHelper.showToast("请求失败");
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    dismissProgressDialog();
                    processError(AdjCustomerInfoReportActivity.this.TAG, error, msg);
                    ToastHelper.showToast("请求失败");
                }

                @Override
                public void onCancelled() {
                    dismissProgressDialog();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks sex, then age, then brand, then series. The first missing value shows a toast and
     * returns before any request is sent.
     */
    protected void postCustomerInfo() {
        try {
            if (StringUtils.isEmpty(sex)) {
                ToastHelper.showToast("请选择性别");
                return;
            }
            if (StringUtils.isEmpty(age)) {
                ToastHelper.showToast("请选择年龄层次");
                return;
            }

            HttpRequestParams param = new HttpRequestParams();
            param.put("action", "driverRentCustomerInfoSave");
            param.put("Sex", sex);
            param.put("AgeStage", age);
            param.put("OrderId", orderId);

            if (choiceBrand == null) {
                ToastHelper.showToast("请选择汽车品牌");
                return;
            }
            param.put("CarBrand", choiceBrand.getName());
            if (choiceSeries == null) {
                ToastHelper.showToast("请选择汽车型号");
                return;
            }
            param.put("CarSeries", choiceSeries.getName());
            // The remark is trimmed and may be empty; it is the only optional field.
            param.put("Remark", mEditText.getText().toString().trim());
            showProgressDialog("正在请求服务器");
            RestHttpClient.postAsync(ApiUrls.ACTION_URL, param, new BaseRequestCallback<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> o) {
                    dismissProgressDialog();
                    HttpResponse2 response = new HttpResponse2(o);
                    if (response.isSuccess()) {
                        ToastHelper.showToast("提交成功");
                        // On success the cached customer car info entry is removed and the screen
                        // closes.
                        CacheStore.getInstance().remove(CacheStore.CUSTOMER_CAR_INFO_KEY);
                        finish();
                    } else {
                        ToastHelper.showToast("提交失败");
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    dismissProgressDialog();
                    processError(AdjCustomerInfoReportActivity.this.TAG, error, msg);
                    ToastHelper.showToast("提交失败");
                }

                @Override
                public void onCancelled() {
                    dismissProgressDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Results without RESULT_OK or without data are ignored, so cancelling a picker leaves the
     * current choices unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_CAR_BRAND:
                    CarInfo cb = (CarInfo) data.getSerializableExtra("CarInfo");
                    //是否选择了同一个品牌
                    if (choiceBrand == null || cb.getId() != choiceBrand.getId()) {
                        choiceBrand = cb;
                        mCarBrandTextView.setText(StringUtils.defaultString(cb.getName()));
                        // The id becomes a string, for example 12 becomes "12", which is
                        // non-empty, so getCarData takes the series branch.
                        getCarData(cb.getId() + "");
                        // The old series belonged to the previous brand, so it is cleared, and
                        // submission is blocked until a new series is chosen.
                        mCarSeriesTextView.setText("");
                        choiceSeries = null;
                    }
                    break;
                case REQUEST_CODE_CAR_SERIES:
                    CarInfo cs = (CarInfo) data.getSerializableExtra("CarInfo");
                    if (choiceSeries == null || cs.getId() != choiceSeries.getId()) {
                        choiceSeries = cs;
                        mCarSeriesTextView.setText(StringUtils.defaultString(cs.getName()));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        //启动基础服务
        startAdjService();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, the superclass is skipped and false is returned, so the default back
        // handling does not run here; all other keys go to super.
        return keyCode != KeyEvent.KEYCODE_BACK ? super.onKeyDown(keyCode, event) : false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_customer_info_report_layout);
        orderId = getIntent().getStringExtra("OrderId");
        //停止基础服务
        stopAdjService();

        setupView();
        //车品牌
        getCarData(null);
    }
}
