/*
 * Backs a screen for picking a group member to mention. It loads the group's members other than
 * the current user, resolves their details, sorts them by first letter and hands the list to the
 * view. It can also jump the list to a letter, filter it by a search string, and return the chosen
 * member to the calling activity. Loading and searching run on the computation scheduler and
 * deliver on the main thread. Each adds its subscription to one composite, so onDestroyPresenter
 * can cancel them together.
 */
package com.garlatro.chat.group.groupRelate;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.chat.group.ChatGroupMemberModel;
import com.garlatro.chat.utils.SearchUtils;
import com.garlatro.module.TmailModel;
import com.garlatro.service.chat.DataProvider;
import com.garlatro.service.message.TmailDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ChatAtMemberPresenter implements ChatAtMemberContract.Presenter {

    /**
     * Intent extra key under which onChooseMember puts the chosen TmailDetail in the result
     * Intent.
     */
    public static final String CHOOSE_AT_MEMBER = "choose_at_member";

    private ChatAtMemberContract.View mView;
    /**
     * Holds every running load and search; onDestroyPresenter unsubscribes it and sets it to null.
     */
    private CompositeSubscription mSubscription;

    public ChatAtMemberPresenter(ChatAtMemberContract.View view) {
        this.mView = view;
        mSubscription = new CompositeSubscription();
    }

    @Override
    public void getChatGroupMembers(final String myTmail, final String groupId, final boolean isCreate) {
        // An empty group id returns before the loading dialog is shown, so the view gets no
        // callback at all.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        mView.showGetMembersLoadingDialog();
        Subscription subscription = Observable.just(groupId)
                .map(new Func1<String, List<String>>() {
                    @Override
                    public List<String> call(String groupId) {
                        // Reads members from the local database on the computation thread; entries
                        // whose tmail equals myTmail are skipped, so only other members are
                        // listed.
                        List<TNPGroupChatMember> members = new ChatGroupMemberModel().getChatGroupMembersFromDB(myTmail, groupId);
                        if (members != null && members.size() > 0) {
                            List<String> tmails = new ArrayList<>();
                            for (TNPGroupChatMember member : members) {
                                if (!TextUtils.equals(myTmail, member.getMemberTmail())) {
                                    tmails.add(member.getMemberTmail());
                                }
                            }
                            return tmails;
                        }
                        // Null here, when nothing is stored, is handled in the flatMap below the
                        // same way as an empty list; for example, a group whose only member is the
                        // user yields an empty list.
                        return null;
                    }
                })
                .flatMap(new Func1<List<String>, Observable<List<TmailDetail>>>() {
                    @Override
                    public Observable<List<TmailDetail>> call(List<String> list) {
                        // With no other members the view still gets a list: an empty one, or only
                        // the whole-group entry when isCreate is set.
                        if (list == null || list.size() == 0) {
                            List<TmailDetail> datas = new ArrayList<>();
                            if (isCreate) {
                                TmailDetail groupMember = new TmailDetail();
                                // An empty tmail marks the whole-group entry, which carries the
                                // localized chat_all_member label as its nickname.
                                groupMember.setTmail("");
                                groupMember.setNickname(mView.getContext().getString(com.email.t.message.R.string.chat_all_member));
                                datas.add(0, groupMember);
                            }
                            return Observable.just(datas);
                        } else {
                            return transformContactFeed(isCreate, list, myTmail);
                        }
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<TmailDetail>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Guards against a view already cleared by onDestroyPresenter.
                        if (mView == null) {
                            return;
                        }
                        // On failure the view gets null, and the dialog is dismissed just as on
                        // success.
                        mView.showMembers(null);
                        mView.cancelGetMembersLoadingDialog();
                    }

                    @Override
                    public void onNext(List<TmailDetail> contactFeeds) {
                        if (mView == null) {
                            return;
                        }
                        mView.showMembers(contactFeeds);
                        mView.cancelGetMembersLoadingDialog();
                    }
                });
        // Tracked so that onDestroyPresenter can cancel it.
        mSubscription.add(subscription);
    }

    @Override
    public void onChooseMember(TmailDetail member) {
        // Returns the member to the calling activity and closes this one; the view's context must
        // be an Activity, or the cast fails.
        Intent intent = new Intent();
        intent.putExtra(CHOOSE_AT_MEMBER, member);
        ((Activity) mView.getContext()).setResult(Activity.RESULT_OK, intent);
        ((Activity) mView.getContext()).finish();
    }

    @Override
    public void setListSection(List<TmailDetail> data, String character) {
        // Scrolls to the first entry whose first letter equals the tapped character; with no match
        // the list stays where it is. Because transformContactFeed sorted the list by first
        // letter, the first match begins that letter's run.
        if (data == null || TextUtils.isEmpty(character)) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.equals(data.get(i).getFirstLetter(), character)) {
                mView.setListSection(i);
                break;
            }
        }
    }

    @Override
    public void obtainSearchResult(List<TmailDetail> membersList, final String search) {
        // A null or empty source list skips the dialog and is passed straight back as the result.
        if (membersList == null || membersList.size() == 0) {
            mView.showSearchResult(search, membersList);
            return;
        }
        mView.showGetMembersLoadingDialog();
        Subscription subscription = getMemberSearch(membersList, search)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<TmailDetail>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the view gets a null result for the same search text.
                        if (mView != null) {
                            mView.cancelGetMembersLoadingDialog();
                            mView.showSearchResult(search, null);
                        }
                    }

                    @Override
                    public void onNext(List<TmailDetail> contactFeeds) {
                        if (mView != null) {
                            mView.cancelGetMembersLoadingDialog();
                            mView.showSearchResult(search, contactFeeds);
                        }
                    }
                });
        mSubscription.add(subscription);
    }

    @Override
    public void onDestroyPresenter() {
        // Clears the view first so that callbacks already queued on the main thread do nothing,
        // then cancels all running work.
        mView = null;
        if (this.mSubscription != null) {
            this.mSubscription.unsubscribe();
            this.mSubscription = null;
        }
    }


    /**
     * Looks up the details for the member tmails, rebuilds each entry with buildContactFeedByFeed,
     * prepares its search fields, sorts by first letter and, when isCreate is set, puts the
     * whole-group entry first. A null or empty lookup yields null, which onNext passes on to the
     * view.
     */
    private Observable<List<TmailDetail>> transformContactFeed(final boolean isCreate, final List<String> memberTmails, final String myTmail) {
        if (memberTmails == null) {
            return Observable.just(null);
        }
        return TmailModel.getInstance().queryTmailDetailList(memberTmails)
                .observeOn(Schedulers.computation())
                .map(new Func1<List<TmailDetail>, List<TmailDetail>>() {
                    @Override
                    public List<TmailDetail> call(List<TmailDetail> contactFeedBeanList) {
                        if (contactFeedBeanList == null || contactFeedBeanList.size() == 0) {
                            return null;
                        }
                        List<TmailDetail> memberList = new ArrayList<>();
                        for (TmailDetail tmailDetail : contactFeedBeanList) {
                            TmailDetail memberItem = buildContactFeedByFeed(tmailDetail, myTmail);
                            if (memberItem == null) {
                                continue;
                            }
                            // Runs on each entry before the sort below, which orders entries by
                            // getFirstLetter.
                            SearchUtils.buildSearchContacts(memberItem);
                            memberList.add(memberItem);
                        }
                        // Entries with a null first letter go last, and the rest compare as
                        // strings; for example, letters A, null, B sort to A, B, null.
                        Collections.sort(memberList, new Comparator<TmailDetail>() {
                            @Override
                            public int compare(TmailDetail lhs, TmailDetail rhs) {
                                CharSequence l = lhs.getFirstLetter();
                                CharSequence r = rhs.getFirstLetter();
                                if (l == null) {
                                    return r == null ? 0 : 1;
                                }
                                if (r == null) {
                                    return -1;
                                }
                                return l.toString().compareTo(r.toString());
                            }
                        });
                        // Added after sorting, so the whole-group entry stays at index 0.
                        if (isCreate) {
                            TmailDetail groupMember = new TmailDetail();
                            groupMember.setTmail("");
                            groupMember.setNickname(mView.getContext().getString(com.email.t.message.R.string.chat_all_member));
                            memberList.add(0, groupMember);
                        }
                        return memberList;
                    }
                });
    }

    // Returns the locally cached detail if present, otherwise a copy of the basic fields
    private TmailDetail buildContactFeedByFeed(TmailDetail tmailDetail, String myTmail) {
        if (tmailDetail == null) {
            return null;
        }
        TmailDetail ownerTmailDetail = DataProvider.getTmailDetail(tmailDetail.getTmail());
        if (ownerTmailDetail != null) {
            return ownerTmailDetail;
        }
        // Only tmail, nickname and avatar are carried over; other fields keep their defaults.
        TmailDetail memberDetail = new TmailDetail();
        memberDetail.setTmail(tmailDetail.getTmail());
        memberDetail.setNickname(tmailDetail.getNickname());
        memberDetail.setAvatar(tmailDetail.getAvatar());
        return memberDetail;
    }

    private Observable<List<TmailDetail>> getMemberSearch(final List<TmailDetail> feedList, final String search) {
        // An empty search emits null instead of the full list, so the view receives null for an
        // empty query.
        if (TextUtils.isEmpty(search)) {
            return Observable.just(null);
        }
        return Observable.just(search)
                .map(new Func1<String, List<TmailDetail>>() {
                    @Override
                    public List<TmailDetail> call(String s) {
                        // The search string only starts the chain; the member list passes
                        // unchanged to the filter.
                        return feedList;
                    }
                })
                .flatMap(new Func1<List<TmailDetail>, Observable<List<TmailDetail>>>() {
                    @Override
                    public Observable<List<TmailDetail>> call(List<TmailDetail> tmailDetailList) {
                        return SearchUtils.myFilterContacts(tmailDetailList, search);
                    }
                });
    }
}
