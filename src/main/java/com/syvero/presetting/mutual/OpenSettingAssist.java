package com.syvero.presetting.mutual;

import android.app.Activity;
import android.content.Intent;

import com.syvero.presetting.bean.UserAddressInput;
import com.syvero.presetting.bean.UserInformationInput;
import com.syvero.presetting.view.AddOrEditAddressActivity;
import com.syvero.presetting.view.AddOrEditInformationActivity;
import com.syvero.presetting.view.PersonalFeedBackActivity;

public class OpenSettingAssist {

    public void openFeedBack(Activity mContext) {
        Intent intent = new Intent(mContext, PersonalFeedBackActivity.class);
        mContext.startActivity(intent);
    }

    //添加或修改常用资料
    public void openAddOrEditInformation(Activity mContext, UserInformationInput input, int requestCode) {
        Intent intent = new Intent(mContext, AddOrEditInformationActivity.class);
        intent.putExtra("data", input);
        mContext.startActivityForResult(intent, requestCode);
    }

    //添加或修改常用地址
    public void openAddOrEditAddress(Activity mContext, UserAddressInput input,  int requestCode) {
        Intent intent = new Intent(mContext, AddOrEditAddressActivity.class);
        intent.putExtra("data", input);
        mContext.startActivityForResult(intent, requestCode);
    }
}
