/*
 * Starts the settings screens for feedback and for adding or editing saved information and
 * addresses, handing the item to edit over as the "data" extra. The add-or-edit openers use
 * startActivityForResult, so the caller gets its request code back in onActivityResult when that
 * screen finishes.
 */
package com.syvero.presetting.mutual;

import android.app.Activity;
import android.content.Intent;

import com.syvero.presetting.bean.UserAddressInput;
import com.syvero.presetting.bean.UserInformationInput;
import com.syvero.presetting.view.AddOrEditAddressActivity;
import com.syvero.presetting.view.AddOrEditInformationActivity;
import com.syvero.presetting.view.PersonalFeedBackActivity;

public class OpenSettingAssist {

    public void openFeedBack(Activity activity) {
        Intent intent = new Intent(activity, PersonalFeedBackActivity.class);
        activity.startActivity(intent);
    }

    //添加或修改常用资料
    public void openAddOrEditInformation(Activity activity, UserInformationInput input, int requestCode) {
        Intent intent = new Intent(activity, AddOrEditInformationActivity.class);
        intent.putExtra("data", input);
        activity.startActivityForResult(intent, requestCode);
    }

    //添加或修改常用地址
    public void openAddOrEditAddress(Activity activity, UserAddressInput input,  int requestCode) {
        Intent intent = new Intent(activity, AddOrEditAddressActivity.class);
        // AddressManagerPresenter passes a null input here when adding a new address, so the extra
        // may carry no item.
        intent.putExtra("data", input);
        activity.startActivityForResult(intent, requestCode);
    }
}
