/*
 * Shows the switch-account screen. It reads a ReLoginRequest from the intent and builds login
 * channels from the server's provider flags and local platform checks. Those channels appear in a
 * grid whose icons start the matching login flow. When the stored login is a guest, a
 * second-confirm dialog then warns over the grid, and its second listener cancels the switch.
 * Steam and inherit items carry URLs built once in buildChannelList, and the click handler reads
 * them back by casting the item. Results of the started screens come back through onActivityResult
 * and, like cancels, go to resultDispatcher with the request's callback.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mpay.oversea.LoginManager2;
import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.common.PlatformChecker;
import com.netease.mpay.oversea.data.ServiceProvider;
import com.netease.mpay.oversea.session.model.AuthPayload;
import com.netease.mpay.oversea.session.model.LoginInfo;
import com.netease.mpay.oversea.session.model.LoginType;
import com.netease.mpay.oversea.task.TaskDispatcher;
import com.netease.mpay.oversea.task.modules.request.CommonRequest;
import com.netease.mpay.oversea.task.modules.request.MigrateCodeLoginRequest;
import com.netease.mpay.oversea.task.modules.request.WebUrlRequest;
import com.netease.mpay.oversea.task.modules.response.LoginChannelsResponse;
import com.netease.mpay.oversea.tools.Logging;
import com.netease.mpay.oversea.widget.ConfirmDialogHelper;
import com.netease.mpay.oversea.widget.DrawableFactory;
import com.netease.mpay.oversea.widget.TitleBarView;

import java.util.ArrayList;

public class SwitchAccountHandler extends BaseHandler {

    /**
     * Scene for the cancel results and for the requests built by channel clicks, except the
     * inherit request, which takes no scene.
     */
    private final static CommonRequest.LoginScene SWITCH_TYPE = CommonRequest.LoginScene.SWITCH_ACCOUNT;

    /**
     * Set in onCreate from the intent extra. The later methods read it without a null check, which
     * holds once onCreate has passed its check.
     */
    private LoginRequest.ReLoginRequest params;

    public SwitchAccountHandler(Activity activity) {
        super(activity);
    }

    /**
     * Stores the request under "data", which is the key onCreate reads back.
     */
    public static void launch(Activity activity, LoginRequest.ReLoginRequest request) {
        Intent intent = new Intent();
        intent.putExtra("data", request);
        MpayActivity.launchSelectSwitch(activity, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = activity.getIntent();
        // A failed read or cast is logged, and the null check below then cancels the screen.
        try {
            params = (LoginRequest.ReLoginRequest) intent.getSerializableExtra("data");
        } catch (Exception e) {
            Logging.logStackTrace(e);
        }

        // Without a request there is no callback to pass, so the cancel is dispatched with null.
        if (params == null) {
            resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(SWITCH_TYPE), null);
            return;
        }

        // The channels are built before the guest check, so the warning dialog opens over a filled
        // screen.
        showLoginChannels();

        // Warns only for a stored guest login. An empty guest token selects the without-login
        // warning text, and a non-empty one selects the logged-in guest text. The first dialog
        // listener keeps the screen, and the second cancels the switch.
        LoginInfo info = new ServiceProvider(activity, params.gameId).getLoginService().getLoginInfo();
        if (info != null && info.loginType == LoginType.GUEST) {
            String message = activity.getString(TextUtils.isEmpty(info.token) ?
                    R.string.netease_mpay_oversea__switch_account_without_login_guest_warnning
                    : R.string.netease_mpay_oversea__login_guest_switch_account_warnning);
            new ConfirmDialogHelper(activity).showSecondConfirm(message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(SWITCH_TYPE), params.getCallback());
                        }
                    });
        }
    }

    /**
     * Google is added unconditionally and comes first, followed by Facebook, Twitter, Steam, DMM
     * and Inherit when their checks pass. For example, with the Facebook and Steam flags on, the
     * Facebook SDK present and a non-empty Steam URL, the list is Google, Facebook, Steam.
     */
    private ArrayList<ChannelItem> buildChannelList() {
        ArrayList<ChannelItem> channels = new ArrayList<>();
        channels.add(new ChannelItem(LoginType.GOOGLE));
        if (LoginManager2.getInstance().getResponse().isProviderEnabled(LoginType.FACEBOOK) && PlatformChecker.hasFacebookSdk()) {
            channels.add(new ChannelItem(LoginType.FACEBOOK));
        }

        if (LoginManager2.getInstance().getResponse().isProviderEnabled(LoginType.TWITTER) && PlatformChecker.isTwitterConfigured(activity)) {
            channels.add(new ChannelItem(LoginType.TWITTER));
        }

        // A single device auth payload supplies the uid for both the Steam and the migrate URLs.
        ServiceProvider serviceProvider = new ServiceProvider(activity, params.gameId);
        AuthPayload authPayload = serviceProvider.getDeviceService().getAuthPayload();
        // Built before its flag is checked, because the authPayload uid is shared with the migrate
        // URL below. User id and token are null since this is a switch, not a bind.
        String steamUrl = WebUrlRequest.ActionUrlRequest.buildActionUrl(activity,
                params.gameId,
                authPayload.uid,
                null,
                null,
                null,
                SWITCH_TYPE,
                LoginManager2.getInstance().getResponse().getSteamUrl()
        );
        // Steam needs both the server flag and a non-empty URL, and the URL is stored in the item
        // for the click handler.
        if (LoginManager2.getInstance().getResponse().isProviderEnabled(LoginType.STEAM)
                && !TextUtils.isEmpty(steamUrl)) {
            channels.add(new SteamChannelItem(LoginType.STEAM, steamUrl));
        }

        if (LoginManager2.getInstance().getResponse().isProviderEnabled(LoginType.DMM)
                && PlatformChecker.isDmmConfigured(activity)) {
            channels.add(new ChannelItem(LoginType.DMM));
        }

        // Built from the server's inherit URL and the device uid. An item is added only when the
        // INHERIT flag is on and the result is non-empty.
        String migrateUrl = MigrateCodeLoginRequest.buildMigrateLoginUrl(activity,
                params.gameId,
                authPayload.uid,
                LoginManager2.getInstance().getResponse().getInheritUrl()
        );
        if (LoginManager2.getInstance().getResponse().isProviderEnabled(LoginType.INHERIT) && !TextUtils.isEmpty(migrateUrl)) {
            channels.add(new InheritChannelItem(LoginType.INHERIT, migrateUrl));
        }

        return channels;
    }

    /**
     * Sets the layout, fills the tips and title, then builds and shows the channels. The title
     * reads switch account when params.canRetry is set, and select account otherwise.
     */
    protected void showLoginChannels() {
        activity.setContentView(R.layout.netease_mpay_oversea__select_login_channel);
        final TextView tips = (TextView) activity.findViewById(R.id.netease_mpay_oversea__select_login_channels_tips);
        LoginChannelsResponse response = LoginManager2.getInstance().getResponse();
        if (response.texts != null && !TextUtils.isEmpty(response.texts.switchAccountDescription)) {
            tips.setText(response.texts.switchAccountDescription);
            tips.setVisibility(View.VISIBLE);
        } else {
            tips.setVisibility(View.GONE);
        }

        TitleBarView titleBar = (TitleBarView) activity.findViewById(R.id.netease_mpay_oversea__title_bar);
        // The title bar's back action cancels in the switch scene, the same as onBackPressed.
        titleBar.setup(new DrawableFactory.OnSingleClickListener() {
            @Override
            protected void onThrottledClick(View view) {
                resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(SWITCH_TYPE), params.getCallback());
            }
        }, params.canRetry ? activity.getString(R.string.netease_mpay_oversea__switch_account)
                : activity.getString(R.string.netease_mpay_oversea__select_account));

        ((TextView) activity.findViewById(R.id.netease_mpay_oversea__version)).setText("a1.9.0");

        GridView gridView = (GridView) activity.findViewById(R.id.netease_mpay_oversea__login_channel_list);
        final ArrayList<ChannelItem> channelItems = buildChannelList();

        // Portrait uses 2 columns for two or more items and 1 otherwise. Other orientations use
        // one column per item up to 5, so 3 items give 3 columns. Six or more items give 4 columns
        // and hide the top and bottom margin views.
        if (activity.getResources().getInteger(R.integer.netease_mpay_oversea__screen_orientation) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (channelItems.size() >= 2) {
                gridView.setNumColumns(2);
            } else {
                gridView.setNumColumns(1);
            }
        } else {
            int channelCount = channelItems.size();
            if (channelCount <= 5) {
                gridView.setNumColumns(channelCount > 0 ? channelCount : 1);
            } else {
                gridView.setNumColumns(4);
                activity.findViewById(R.id.netease_mpay_oversea__select_login_channels_margin_top).setVisibility(View.GONE);
                activity.findViewById(R.id.netease_mpay_oversea__select_login_channels_margin_bottom).setVisibility(View.GONE);
            }
        }

        // The adapter is set only for a non-empty list, and an empty list cancels the screen
        // instead.
        if (channelItems != null && channelItems.size() >= 1) {
            gridView.setAdapter(new ChannelAdapter(activity, channelItems));
        } else {
            resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(SWITCH_TYPE), params.getCallback());
        }
    }


    /**
     * Forwards results from the six login screens that channel clicks can start, including the
     * inherit login. Other codes are handled only by the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // request codes of the login handlers started from here
        switch (requestCode) {
            case MpayActivity.GOOGLE_LOGIN:
            case MpayActivity.FACEBOOK_LOGIN:
            case MpayActivity.TWITTER_LOGIN:
            // This list adds the inherit login to the bind screen's codes, since only this screen
            // launches it.
            case MpayActivity.INHERIT_LOGIN:
            case MpayActivity.STEAM_LOGIN:
            case MpayActivity.DMM_LOGIN:
                resultDispatcher.handleActivityResult(data, params.getCallback());
                break;
            default:
                break;
        }
    }

    /**
     * Cancels in the switch scene and returns true to mark the back press as handled.
     */
    @Override
    public boolean onBackPressed() {
        resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(SWITCH_TYPE), params.getCallback());
        return true;
    }

    /**
     * A grid entry identified only by its login type. The subclasses add the URL that their click
     * needs.
     */
    private class ChannelItem {
        LoginType channelType;

        ChannelItem(LoginType channelType) {
            this.channelType = channelType;
        }
    }

    /**
     * Holds the Steam action URL in steamToken. The STEAM click casts to this class, which matches
     * buildChannelList because it adds STEAM only as a SteamChannelItem.
     */
    private class SteamChannelItem extends ChannelItem {
        String steamToken;

        SteamChannelItem(LoginType loginType, String steamToken) {
            super(loginType);
            this.steamToken = steamToken;
        }
    }

    /**
     * Holds the migrate URL in inheritToken. The INHERIT click casts to this class, and
     * buildChannelList adds INHERIT only in this form.
     */
    private class InheritChannelItem extends ChannelItem {
        String inheritToken;

        InheritChannelItem(LoginType loginType, String inheritToken) {
            super(loginType);
            this.inheritToken = inheritToken;
        }
    }

    /**
     * Adapter over the list built by showLoginChannels. Item ids are simply positions.
     */
    private class ChannelAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<ChannelItem> items;

        ChannelAdapter(Context context, ArrayList<ChannelItem> items) {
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

        /**
         * Inflates only when there is no recycled view. The small item layout is used above 5
         * items, which matches the 4-column case in landscape. The list is not changed after the
         * adapter is built, so recycled views always have the size this count chose.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ChannelItem item = items.get(position);
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (getCount() > 5) {
                    convertView = inflater.inflate(R.layout.netease_mpay_oversea__login_channel_item_small, parent, false);
                } else {
                    convertView = inflater.inflate(R.layout.netease_mpay_oversea__login_channel_item, parent, false);
                }
            }

            final ImageView loginIcon = (ImageView) convertView.findViewById(R.id.netease_mpay_oversea__login_icon);
            final TextView loginLabel = (TextView) convertView.findViewById(R.id.netease_mpay_oversea__login_channel_name);

            // Google shows the games-branded icon when the server enables it. Types without a case
            // hide both the icon and the label.
            switch (item.channelType) {
                case GOOGLE:
                    if (LoginManager2.getInstance().getResponse().isGoogleGamesEnabled()) {
                        loginIcon.setImageResource(R.drawable.netease_mpay_oversea__ic_login_google_games);
                    } else {
                        loginIcon.setImageResource(R.drawable.netease_mpay_oversea__ic_login_google);
                    }
                    loginLabel.setText(R.string.netease_mpay_oversea__google_play);
                    break;
                case FACEBOOK:
                    loginIcon.setImageResource(R.drawable.netease_mpay_oversea__ic_login_facebook);
                    loginLabel.setText(R.string.netease_mpay_oversea__facebook);
                    break;
                case TWITTER:
                    loginIcon.setImageResource(R.drawable.netease_mpay_oversea__ic_login_twitter);
                    loginLabel.setText(R.string.netease_mpay_oversea__twitter);
                    break;
                case STEAM:
                    loginIcon.setImageResource(R.drawable.netease_mpay_oversea__ic_login_steam);
                    loginLabel.setText(R.string.netease_mpay_oversea__steam);
                    break;
                case DMM:
                    loginIcon.setImageResource(R.drawable.netease_mpay_oversea__ic_login_dmm);
                    loginLabel.setText(R.string.netease_mpay_oversea__dmm);
                    break;
                case INHERIT:
                    loginIcon.setImageResource(R.drawable.netease_mpay_oversea__ic_login_inherit);
                    loginLabel.setText(R.string.netease_mpay_oversea__inherit);
                    break;
                default:
                    loginIcon.setVisibility(View.INVISIBLE);
                    loginLabel.setVisibility(View.INVISIBLE);
                    break;
            }

            // A server-supplied icon for this game and channel replaces the built-in one whenever
            // it is non-null.
            Drawable gameIcon = LoginManager2.getInstance().getResponse().buildIcon(activity, params.gameId, item.channelType);
            if (gameIcon != null) {
                loginIcon.setImageDrawable(gameIcon);
            }

            // The type is copied into a final local for the listener. Only the icon is clickable,
            // and each click builds a new request.
            final LoginType type = item.channelType;
            loginIcon.setOnClickListener(new DrawableFactory.OnSingleClickListener() {
                @Override
                protected void onThrottledClick(View v) {
                    // Steam opens the stored action URL with a null callback, and Inherit opens
                    // the stored migrate URL. Each of the other channels starts its platform login
                    // with a TypedRequest in the switch scene.
                    switch (type) {
                        case GOOGLE:
                            GoogleLoginHandler.startGoogleLogin(activity, new LoginRequest.TypedRequest(params.gameId, SWITCH_TYPE, null));
                            break;
                        case FACEBOOK:
                            TaskDispatcher.dispatchFacebookLogin(activity, new LoginRequest.TypedRequest(params.gameId, SWITCH_TYPE, null));
                            break;
                        case TWITTER:
                            TaskDispatcher.dispatchTwitterLogin(activity, new LoginRequest.TypedRequest(params.gameId, SWITCH_TYPE, null));
                            break;
                        case STEAM:
                            SteamLoginHandler.launchSteamLogin(activity, new LoginRequest.AccountLoginRequest(params.gameId, SWITCH_TYPE, ((SteamChannelItem) item).steamToken, null, null));
                            break;
                        case DMM:
                            TaskDispatcher.dispatchDmmLogin(activity, new LoginRequest.TypedRequest(params.gameId, SWITCH_TYPE, null));
                            break;
                        case INHERIT:
                            InheritLoginHandler.startInheritLogin(activity, new LoginRequest.InheritLoginRequest(params.gameId, ((InheritChannelItem) item).inheritToken, false, null));
                            break;
                    }
                }
            });
            return convertView;
        }
    }
}
