/*
 * Shows the logged-in member's personal details as read-only rows and lets the user pick a licence
 * type from a list. onCreate checks the login and returns early when there is none. Otherwise it
 * binds the rows and fills them from loginMember. The licence choice comes back through
 * onActivityResult and is only shown in its row.
 */
package com.ixbemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixbemex.R;
import com.ixbemex.view.NavigationView;
import com.ixbemex.view.SettingItemView;

public class AdjDriverInfoActivity extends AdjBaseActivity implements View.OnClickListener {

    private SettingItemView mItemName;
    private SettingItemView mItemAge;
    private SettingItemView mItemSex;
    private SettingItemView mItemNativePlace;
    private SettingItemView mItemIdCard;
    private SettingItemView mItemDrivePhone;
    private SettingItemView mItemContactPhone;
    private SettingItemView mItemDriveArea;
    private SettingItemView mItemDriveLicenseType;

    /**
     * Request code used to match the licence picker's result in onActivityResult.
     */
    private static final int REQUEST_CODE_LICENSE = 20001;

    private void setupView() {
        ((NavigationView) findViewById(R.id.navigation_view))
                .setItemClickListener(1, this);
        mItemName = (SettingItemView) findViewById(R.id.item_name);
        mItemAge = (SettingItemView) findViewById(R.id.item_age);
        mItemSex = (SettingItemView) findViewById(R.id.item_sex);
        mItemNativePlace = (SettingItemView) findViewById(R.id.item_native_place);
        mItemIdCard = (SettingItemView) findViewById(R.id.item_id_card);
        mItemDrivePhone = (SettingItemView) findViewById(R.id.item_drive_number);
        mItemContactPhone = (SettingItemView) findViewById(R.id.item_contact_number);
        mItemDriveArea = (SettingItemView) findViewById(R.id.item_drive_area);
        mItemDriveArea.setOnClickListener(this);
        mItemDriveLicenseType = (SettingItemView) findViewById(R.id.item_license_type);
        mItemDriveLicenseType.setOnClickListener(this);
    }

    private void init() {
        mItemName.setValueText(loginMember.getRealName());
        // A sex value of 1 shows male; any other value shows female.
        mItemSex.setValueText(loginMember.getSex() == 1 ? "男" : "女");
        mItemNativePlace.setValueText(loginMember.getNativePlace());
        mItemIdCard.setValueText(loginMember.getIdentificationCardCode());
        mItemDrivePhone.setValueText(loginMember.getPhoneNumber());
        mItemContactPhone.setValueText(loginMember.getTelNumber());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_LICENSE:
                    // The picker returns its choice under "key_choice", and it is shown without
                    // being stored anywhere else.
                    String license = data.getStringExtra("key_choice");
                    mItemDriveLicenseType.setValueText(license);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_license_type:
                // The picker gets a title, the licence options from resources and the current
                // value under "key_default".
                Intent intent4 = new Intent(this, SimpleListChoiceActivity.class);
                intent4.putExtra("key_title", "驾照类型");
                intent4.putExtra("key_data", getResources().getStringArray(R.array.drive_license_type));
                intent4.putExtra("key_default", mItemDriveLicenseType.getValue());
                startActivityForResult(intent4, REQUEST_CODE_LICENSE);
                break;
            // Tapping the drive area row closes the screen, the same as the left navigation item.
            case R.id.item_drive_area:
            case R.id.nav_left_tv:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adj_driver_info_layout);
        checkLoginMember();
        // With no logged-in member, views are neither bound nor filled, because init reads from
        // loginMember.
        if (loginMember == null) {
            return;
        }
        setupView();
        init();
    }
}
