/*
 * Shows the user's new friends. On creation it builds a titled navigation bar and a RecyclerView,
 * picks the first of the user's temails as the sender, then loads the new-friend list through
 * AndroidRouter on an IO thread. The list is delivered on the main thread to dealWithData, which
 * creates the adapter once and then only replaces its data. Tapping a row opens a chat from that
 * first temail to the row's tmail.
 */
package com.garlatro.contact.newfriend;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseStyleTitleActivity;
import com.garlatro.contact.export.router.MessageModuleRouter;
import com.garlatro.contact.export.router.TmailModuleRouter;
import com.syvero.toon.view.navigationBar.INavigationBarBackListener;
import com.syvero.toon.view.navigationBar.NavigationBar;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.ThemeConfigUtil;
import com.solbeto.router.AndroidRouter;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContactNewFriendsListActivity extends BaseStyleTitleActivity {

    private NavigationBuilder mNavBuilder;
    private String myTmail;
    private View mView;
    private RecyclerView listView;
    private ContactNewFriendsAdapter adapter;
    private MessageModuleRouter mMessageModuleRouter;

    @Override
    public void onCreateHeader(NavigationBar navigationBar) {
        // The builder is created only once and reused if the header is built again.
        if (mNavBuilder == null) {
            mNavBuilder = new NavigationBuilder();
        }
        mNavBuilder.setTitle(getResources().getString(R.string.contact_new_friends));
        mNavBuilder.setType(1);
        mNavBuilder.setNavigationBarListener(new INavigationBarBackListener() {
            @Override
            public void onBackClick() {
                //返回事件监听
                finish();
            }
        });
        navigationBar.init(mNavBuilder);
    }

    @Override
    public View onCreateContentView() {
        initView();
        return mView;
    }

    private void initView() {
        // Inflated with no parent; onCreateContentView returns this view.
        mView = View.inflate(this, R.layout.activity_contact_new_friends, null);
        listView = (RecyclerView) mView.findViewById(R.id.content_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        setSkin();
    }

    private void setSkin() {
        if (mView != null) {
            // Theme background color, with a local color resource also passed to ThemeConfigUtil.
            mView.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor", R.color.contact_bg_color));
        }
    }

    @Override
    public void initDataForActivity() {
        super.initDataForActivity();
        TmailModuleRouter tmailModuleRouter = new TmailModuleRouter();
        List<String> list = tmailModuleRouter.getMyTemailList();
        // With no temails, myTmail stays null and is passed to the adapter and to openChat as it
        // is.
        if (list != null && list.size() > 0) {
            myTmail = list.get(0);
        }
        getData();
    }

    private void getData() {
        // The loading dialog opens before the background load and is dismissed on any outcome:
        // next, completion or error.
        showLoadingDialog(false);
        // subscribeOn runs the router lookup on an IO thread, and observeOn delivers the result on
        // the main thread so the adapter can be touched in onNext. The router value is cast to a
        // list of string maps without a check.
        Observable.create(new Observable.OnSubscribe<List<Map<String, String>>>() {

            @Override
            public void call(Subscriber<? super List<Map<String, String>>> subscriber) {
                List<Map<String, String>> list = (List<Map<String, String>>) AndroidRouter.open("toon", "tcontactProvider", "/getNewFriend").getValue();
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread())//在主线程中操作
                .subscribeOn(Schedulers.io())//在子线程中操作
                .subscribe(new Subscriber<List<Map<String, String>>>() {
                    @Override
                    public void onCompleted() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Errors are swallowed after the dialog closes, so the list stays as it
                        // was.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(List<Map<String, String>> data) {
                        dismissLoadingDialog();
                        // A null result leaves the current list untouched.
                        if (data != null) {
                            dealWithData(data);
                        }

                    }
                });
    }

    private void dealWithData(List<Map<String, String>> list) {
        if (list == null) {
            return;
        }
        // The adapter and its click listener are created on the first non-null result only; later
        // loads just swap the data.
        if (adapter == null) {
            adapter = new ContactNewFriendsAdapter(this, myTmail);
            adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the tapped row; a row without a tmail opens a chat with "" as the
                    // target.
                    Map<String, String> info = adapter.getItem(position);
                    if (info != null) {
                        String target = "";
                        if (info.containsKey("tmail")) {
                            target = info.get("tmail");
                        }
                        openChat(myTmail, target);
                    }
                }
            });
            if (listView != null) {
                listView.setAdapter(adapter);
            }
        }
        adapter.setData(list);
    }

    private void openChat(String myTmail, String targetTmail) {
        // The router is created on the first tap and reused for later taps.
        if (mMessageModuleRouter == null) {
            mMessageModuleRouter = new MessageModuleRouter();
        }
        mMessageModuleRouter.accordingRecordOpenChat(this, targetTmail, myTmail, 0, "", 0);
    }
}
