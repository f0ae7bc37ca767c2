/*
 * Builds the user center screen from a server button list. onCreate reads an AuthRequest from the
 * launching intent, shows a loading view and runs a CacheListTask; on success showEntries filters
 * the buttons into EntryItem objects and binds them to a grid through EntryAdapter. Each EntryItem
 * turns one button config into a title, icon, enabled state and click action that opens switch,
 * bind, a quiet guest login or a web page. Results from those screens come back through
 * onActivityResult and go to resultDispatcher with the request's callback. loginData is the state
 * every entry reads, and it is replaced after a switch.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.data.ServiceProvider;
import com.netease.mpay.oversea.session.storage.image.ImageLoader;
import com.netease.mpay.oversea.session.model.LoginInfo;
import com.netease.mpay.oversea.session.model.LoginType;
import com.netease.mpay.oversea.task.CacheListTask;
import com.netease.mpay.oversea.task.CallbackServerTask;
import com.netease.mpay.oversea.task.ServerApiCallback;
import com.netease.mpay.oversea.task.TaskDispatcher;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.CommonRequest;
import com.netease.mpay.oversea.task.modules.response.ButtonListResponse;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;
import com.netease.mpay.oversea.tools.Logging;
import com.netease.mpay.oversea.widget.AlertDialogBuilder;
import com.netease.mpay.oversea.widget.ConfirmDialogHelper;
import com.netease.mpay.oversea.widget.DrawableFactory.OnSingleClickListener;
import com.netease.mpay.oversea.widget.GridViewNoScroll;
import com.netease.mpay.oversea.widget.TitleBarView;

import java.util.ArrayList;

public class UserCenterHandler extends BaseHandler {
    /**
     * One grid entry derived from a ButtonConfig; built-in entries take their title and icon from
     * resources, the rest show the server's text and icon.
     */
    private class EntryItem {
        int titleRes;
        int iconRes;
        OnSingleClickListener clickListener;
        boolean builtIn = false;
        boolean enabled = false;
        ButtonListResponse.ButtonConfig info;

        EntryItem(boolean loggedin, final ButtonListResponse.ButtonConfig info) {
            this.info = info;
            // Status 1 is always enabled and status 2 only when logged in; for example status 2
            // with loggedin false, or any other status such as 3, gives a disabled entry.
            enabled = info.status == 1 || (loggedin && info.status == 2);
            // The key is matched against the three built-in keys; any other key becomes a web
            // entry driven by info.url.
            if (info.key.equals(switchType)) {
                builtIn = true;
                titleRes = R.string.netease_mpay_oversea__switch_account;
                iconRes = R.drawable.netease_mpay_oversea__ic_switch_selector;
                clickListener = new OnSingleClickListener() {
                    @Override
                    protected void onThrottledClick(View v) {
                        SwitchAccountHandler.launch(UserCenterHandler.this.activity, new LoginRequest.ReLoginRequest(loginData.gameId, true, null));
                    }
                };
            } else if (info.key.equals(bindType)) {
                builtIn = true;
                titleRes = R.string.netease_mpay_oversea__bind_account;
                iconRes = R.drawable.netease_mpay_oversea__ic_bind_selector;
                clickListener = new OnSingleClickListener() {
                    @Override
                    protected void onThrottledClick(View v) {
                        SelectBindHandler.launch(activity, new LoginRequest.PlatformLoginRequest(loginData.gameId, null, loginData.userId, loginData.token, loginData.platformList));
                    }
                };
            } else if (info.key.equals(newGameType)) {
                // One action is shared by both confirmation paths below, so the guest login
                // request is the same whichever dialog runs it.
                final Runnable action = new Runnable() {
                    @Override
                    public void run() {
                        TaskDispatcher.dispatchQuietGuestLogin(UserCenterHandler.this.activity, new LoginRequest.TypedRequest(UserCenterHandler.this.loginData.gameId, CommonRequest.LoginScene.SWITCH_ACCOUNT, null));
                    }
                };
                builtIn = true;
                titleRes = R.string.netease_mpay_oversea__new_guest;
                iconRes = R.drawable.netease_mpay_oversea__ic_new_guest_selector;
                clickListener = new OnSingleClickListener() {
                    @Override
                    protected void onThrottledClick(View v) {
                        // A current guest gets the switch warning from confirmThenRun, while other
                        // platforms get the create-new-guest confirmation.
                        if (LoginType.GUEST == loginData.platform) {
                            confirmThenRun(action);
                        } else {
                            confirmCreateGuest(action);
                        }
                    }
                };
            } else {
                builtIn = false;
                clickListener = new OnSingleClickListener() {
                    @Override
                    protected void onThrottledClick(View v) {
                        // loginData is read when the entry is clicked, so after a switch the page
                        // opens with the reloaded account's game id and the same callback.
                        WebHandler.start(activity, new LoginRequest.AccountLoginRequest(UserCenterHandler.this.loginData.gameId, CommonRequest.LoginScene.DYNAMIC_WEB, info.url, info.text, loginData.getCallback()));
                    }
                };
            }
        }

        /**
         * Shows a second confirmation for guests, with the message chosen by whether the guest has
         * a token, and runs the action straight away for any other platform.
         */
        private void confirmThenRun(final Runnable action) {
            if (LoginType.GUEST == loginData.platform) {
                String message = UserCenterHandler.this.activity.getString(TextUtils.isEmpty(loginData.token) ? R.string.netease_mpay_oversea__switch_account_without_login_guest_warnning : R.string.netease_mpay_oversea__login_guest_switch_account_warnning);
                // Only the first listener runs the action; the second does nothing, so declining
                // leaves the current account in place.
                new ConfirmDialogHelper(activity).showSecondConfirm(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        action.run();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
            } else {
                action.run();
            }
        }

        /**
         * Asks before creating a new guest, with sure and cancel buttons; only the sure button
         * runs the action.
         */
        private void confirmCreateGuest(final Runnable action) {
            new AlertDialogBuilder(UserCenterHandler.this.activity).showAlertDialog(UserCenterHandler.this.activity.getString(R.string.netease_mpay_oversea__create_new_guest_confirm), UserCenterHandler.this.activity.getString(R.string.netease_mpay_oversea__confirm_sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    action.run();
                }
            }, UserCenterHandler.this.activity.getString(R.string.netease_mpay_oversea__confirm_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }, false);
        }
    }

    /**
     * Adapts the list built by showEntries to the grid; the item id is simply the position.
     */
    private class EntryAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<EntryItem> items;

        EntryAdapter(Context context, ArrayList<EntryItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EntryItem item = items.get(position);

            View result;
            // A recycled view is reused as is, so every field below must be set on each call or
            // stale values from another entry would remain.
            if (null == convertView) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                result = inflater.inflate(R.layout.netease_mpay_oversea__user_center_entry, parent, false);
            } else {
                result = convertView;
            }

            TextView titleView = result.findViewById(R.id.netease_mpay_oversea__user_center_entry_title);
            ImageView iconView = result.findViewById(R.id.netease_mpay_oversea__user_center_entry_icon);
            // Built-in entries use their resource ids, while server entries use info.text and a
            // bitmap loaded through ImageLoader at the icon_22 size, falling back to the default
            // drawable when loading returns null.
            if (item.builtIn) {
                titleView.setText(item.titleRes);
                iconView.setImageResource(item.iconRes);
            } else {
                titleView.setText(item.info.text);
                Bitmap bitmap = ImageLoader.loadBitmap(context, loginData.gameId, item.info.icon, context.getResources().getDimensionPixelOffset(R.dimen.netease_mpay_oversea__icon_22), context.getResources().getDimensionPixelOffset(R.dimen.netease_mpay_oversea__icon_22));
                if (null == bitmap) {
                    iconView.setImageResource(R.drawable.netease_mpay_oversea__ic_default_selector);
                } else {
                    iconView.setImageBitmap(bitmap);
                }
            }

            // The enabled state is applied to the title, icon and row so a disabled entry is drawn
            // disabled; Android does not deliver clicks to a disabled view, so the listener only
            // fires for enabled entries.
            titleView.setEnabled(item.enabled);
            iconView.setEnabled(item.enabled);
            result.setEnabled(item.enabled);
            result.setOnClickListener(item.clickListener);

            return result;
        }
    }

    /**
     * Set in onCreate from the intent and replaced in onActivityResult after a switch; every entry
     * and result dispatch reads it.
     */
    protected LoginRequest.AuthRequest loginData;

    /**
     * Button keys that map to built-in entries instead of web pages.
     */
    private final String switchType = "switch";
    private final String bindType = "bind";
    private final String newGameType = "new_game";

    public UserCenterHandler(Activity activity) {
        super(activity);
    }

    /**
     * Nothing is launched when the request or its callback is null, so the screen never opens
     * without somewhere to send its result.
     */
    public static void start(Activity activity, LoginRequest.AuthRequest request) {
        if (null != request && null != request.getCallback()) {
            Intent intent = new Intent();
            intent.putExtra("data", request);
            MpayActivity.launchUserCenter(activity, intent);
        }
    }

    /**
     * Hides the loading view, shows the content and rebuilds the grid from buttonList; a new
     * adapter replaces any earlier one.
     */
    protected void showEntries(boolean loggedin, ButtonListResponse buttonList) {
        this.activity.findViewById(R.id.netease_mpay_oversea__user_center_loading).setVisibility(View.GONE);
        this.activity.findViewById(R.id.netease_mpay_oversea__user_center_content).setVisibility(View.VISIBLE);

        GridViewNoScroll entryList = this.activity.findViewById(R.id.netease_mpay_oversea__user_center_entry_list);

        ArrayList<EntryItem> items = new ArrayList<>();
        for (ButtonListResponse.ButtonConfig info : buttonList.buttons) {
            // Status 0 buttons are hidden outright rather than shown disabled.
            if (info.status == 0) {
                continue;
            }
            // Keeps built-in keys and any button whose url contains an http or https scheme; for
            // example an unknown key with an empty url is dropped, while the same key with an
            // https url becomes a web entry.
            if (info.key.equals(switchType)
                    || info.key.equals(newGameType)
                    || info.key.equals(bindType)
                    || info.url.contains("http://")
                    || info.url.contains("https://")) {
                items.add(new EntryItem(loggedin, info));
            }
        }

        entryList.setAdapter(new EntryAdapter(this.activity, items));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the switch, bind, web and guest login screens are handled; other
        // request codes are left to the base handler.
        if (MpayActivity.SELECT_SWITCH == requestCode || MpayActivity.SELECT_BIND == requestCode || MpayActivity.WEB_VIEW == requestCode || MpayActivity.GUEST_LOGIN == requestCode) {
            // After a switch the stored login is reloaded first, so later entries act on the account
            // it produced. If nothing is stored, the old loginData is kept.
            if (MpayActivity.SELECT_SWITCH == requestCode) {
                LoginInfo loginInfo = new ServiceProvider(this.activity, loginData.gameId).getLoginService().getLoginInfo();
                if (null != loginInfo) {
                    loginData = new LoginRequest.AuthRequest(loginData.gameId, loginInfo.userId, loginInfo.token, loginInfo.loginType, loginInfo.providers, loginData.getCallback());
                }
                // The result is forwarded with the callback carried over from the original
                // request, which the rebuilt loginData keeps.
                this.resultDispatcher.handleActivityResult(data, loginData.getCallback());
            } else if (MpayActivity.GUEST_LOGIN == requestCode) {
                // A cancelled guest login result is dropped, and other results are handled without
                // a callback.
                if (resultCode != ResultDispatcher.ResultType.CANCEL.ordinal()) {
                    this.resultDispatcher.handleActivityResult(data, null);
                }
            } else {
                this.resultDispatcher.handleActivityResult(data, loginData.getCallback());
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back always closes the user center with a CloseUserCenterResult and reports the press as
        // consumed.
        this.resultDispatcher.dispatchResult(new ResultDispatcher.CloseUserCenterResult(), loginData.getCallback());
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = activity.getIntent();
        try {
            // A failed read or cast is only logged, leaving loginData null so the check below
            // cancels.
            loginData = (LoginRequest.AuthRequest) intent.getSerializableExtra("data");
        } catch (Exception e) {
            Logging.logStackTrace(e);
        }
        // Without data or a callback the screen cancels with no callback and returns before any
        // layout is set.
        if (null == loginData || null == loginData.getCallback()) {
            this.resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(CommonRequest.LoginScene.SWITCH_ACCOUNT), null);
            return;
        }

        activity.setContentView(R.layout.netease_mpay_oversea__user_center);
        // Content stays hidden behind the loading view until showEntries runs.
        this.activity.findViewById(R.id.netease_mpay_oversea__user_center_content).setVisibility(View.GONE);
        this.activity.findViewById(R.id.netease_mpay_oversea__user_center_loading).setVisibility(View.VISIBLE);

        TitleBarView titleBarView = activity.findViewById(R.id.netease_mpay_oversea__title_bar);
        titleBarView.setup(new OnSingleClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                resultDispatcher.dispatchResult(new ResultDispatcher.CloseUserCenterResult(), loginData.getCallback());
            }
        }, activity.getString(R.string.netease_mpay_oversea__user_center));

        TextView versionTv = activity.findViewById(R.id.netease_mpay_oversea__version);
        versionTv.setText("a1.9.0");

        // Both userId and token must be non-empty; a guest with an id but an empty token counts as
        // not logged in, so the id is hidden and status-2 entries are disabled.
        boolean hasUserInfo = !TextUtils.isEmpty(this.loginData.userId) && !TextUtils.isEmpty(this.loginData.token);
        if (hasUserInfo) {
            TextView idTv = activity.findViewById(R.id.netease_mpay_oversea__id);
            idTv.setText(activity.getString(R.string.netease_mpay_oversea__display_id, this.loginData.userId));
        } else {
            // INVISIBLE keeps the id's space in the layout so the rest of the screen does not
            // shift.
            activity.findViewById(R.id.netease_mpay_oversea__id).setVisibility(View.INVISIBLE);
        }

        final boolean loggedin = hasUserInfo;
        // Fetches the button list for this game and account; each callback outcome ends in either
        // showEntries or a dispatched result.
        new CacheListTask(activity, loginData.gameId, loginData.userId, loginData.token, new CallbackServerTask.DataCallback<ButtonListResponse>() {
            @Override
            public void onFailure(ServerApiCallback.ErrCode errCode, ApiError error) {
                // Logout-type errors end the screen with a LogoutResult and every other failure
                // with a CancelResult, both tagged with the switch-account scene.
                if (errCode.isLogout()) {
                    resultDispatcher.dispatchResult(new ResultDispatcher.LogoutResult(CommonRequest.LoginScene.SWITCH_ACCOUNT, error), loginData.getCallback());
                } else {
                    resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(CommonRequest.LoginScene.SWITCH_ACCOUNT, error), loginData.getCallback());
                }
            }

            @Override
            public void onSuccess(ButtonListResponse buttonListResponse) {
                showEntries(loggedin, buttonListResponse);
            }

            @Override
            public void onAccountSwitched(String deviceId, SdkLoginResponse result) {
                // When the task reports an account switch, the screen ends with a login success
                // for the new device id, user id, token and login types.
                resultDispatcher.dispatchResult(new ResultDispatcher.LoginSuccessResult(CommonRequest.LoginScene.SWITCH_ACCOUNT, deviceId, result.userId, result.loginToken, result.loginTypes), loginData.getCallback());
            }
        }).execute();
    }
}
