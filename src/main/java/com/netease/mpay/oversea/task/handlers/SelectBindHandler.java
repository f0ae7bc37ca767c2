/*
 * Shows the bind-account screen. It reads a PlatformLoginRequest from the launching intent and
 * cancels at once when that request lacks a user id or token. Otherwise it fetches the user's
 * per-channel token state with ProgressFetchTask and fills a grid with one entry for each
 * supported channel that is enabled. Clicking an unbound entry starts that channel's login flow
 * with a BindUserRequest built from the current user. Clicking a bound entry, while the server
 * allows unbinding, asks for confirmation, runs TokenRefreshTask and then marks that entry unbound
 * in place. Cancels, logouts, account switches and the results of started login screens all go to
 * resultDispatcher with the request's callback.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.netease.mpay.oversea.LoginManager2;
import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.common.PlatformChecker;
import com.netease.mpay.oversea.common.PlatformIcon;
import com.netease.mpay.oversea.data.ServiceProvider;
import com.netease.mpay.oversea.session.model.AuthPayload;
import com.netease.mpay.oversea.session.model.LoginType;
import com.netease.mpay.oversea.task.CallbackServerTask;
import com.netease.mpay.oversea.task.ProgressFetchTask;
import com.netease.mpay.oversea.task.ServerApiCallback;
import com.netease.mpay.oversea.task.TaskDispatcher;
import com.netease.mpay.oversea.task.TokenRefreshTask;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.CommonRequest;
import com.netease.mpay.oversea.task.modules.request.WebUrlRequest;
import com.netease.mpay.oversea.task.modules.response.ChannelsResponse;
import com.netease.mpay.oversea.task.modules.response.LoginChannelsResponse;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;
import com.netease.mpay.oversea.task.modules.response.TokenResponse;
import com.netease.mpay.oversea.tools.Logging;
import com.netease.mpay.oversea.widget.AlertDialogBuilder;
import com.netease.mpay.oversea.widget.DrawableFactory;
import com.netease.mpay.oversea.widget.TitleBarView;

import java.util.ArrayList;

public class SelectBindHandler extends BaseHandler {

    /**
     * Scene reported by the cancel and logout results of this screen and passed to the Steam
     * action URL and request.
     */
    private final static CommonRequest.LoginScene BIND_TYPE = CommonRequest.LoginScene.BIND_USER;
    /**
     * Channels in display order. showChannels drops Facebook, Twitter and DMM unless both the
     * server flag and the local platform check pass, and drops Steam on its server flag alone.
     * Google is never filtered here.
     */
    private final static LoginType SUPPORTED_CHANNELS[] = new LoginType[] {
            LoginType.GOOGLE,
            LoginType.FACEBOOK,
            LoginType.TWITTER,
            LoginType.STEAM,
            LoginType.DMM
    };

    /**
     * Set in onCreate from the intent extra. The later methods read it without a null check, which
     * holds only after onCreate has passed its check below.
     */
    private LoginRequest.PlatformLoginRequest params;
    /**
     * Login-channels response from LoginManager2, kept for its provider flags and unbindEnabled.
     * Inside showChannels a TokenResponse parameter shadows this name, so the field is read there
     * as this.response.
     */
    private LoginChannelsResponse response;

    /**
     * Kept so that a successful unbind can patch its entries and refresh them; it stays null until
     * showChannels has run.
     */
    private BindEntryAdapter channelAdapter;

    public SelectBindHandler(Activity activity) {
        super(activity);
    }

    /**
     * Stores the request under the "data" extra, which is the same key onCreate reads back with
     * getSerializableExtra.
     */
    public static void launch(Activity activity, LoginRequest.PlatformLoginRequest request) {
        Intent intent = new Intent();
        intent.putExtra("data", request);
        MpayActivity.launchSelectBind(activity, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = activity.getIntent();
        // A failed read or cast is only logged. params then stays null, and the check below turns
        // that into a cancel.
        try {
            params = (LoginRequest.PlatformLoginRequest) intent.getSerializableExtra("data");
        } catch (Exception e) {
            Logging.logStackTrace(e);
        }

        // A bind needs both a user id and a token. The cancel passes a null callback because
        // params may be null here.
        if (params == null || TextUtils.isEmpty(params.userId) || TextUtils.isEmpty(params.token)) {
            resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(BIND_TYPE), null);
            return;
        }

        activity.setContentView(R.layout.netease_mpay_oversea__select_bind_channel);
        final TextView tips = (TextView) activity.findViewById(R.id.netease_mpay_oversea__bind_tips);
        // The tips line shows the server's bind description, and it is hidden when texts is null
        // or the description is empty.
        response = LoginManager2.getInstance().getResponse();
        if (response.texts != null && !TextUtils.isEmpty(response.texts.bindUserDescription)) {
            tips.setText(response.texts.bindUserDescription);
            tips.setVisibility(View.VISIBLE);
        } else {
            tips.setVisibility(View.GONE);
        }

        TitleBarView titleBar = (TitleBarView) activity.findViewById(R.id.netease_mpay_oversea__title_bar);
        // The title bar's back action cancels in the bind scene, the same as the system back
        // button in onBackPressed.
        titleBar.setup(new DrawableFactory.OnSingleClickListener() {
            @Override
            protected void onThrottledClick(View view) {
                resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(BIND_TYPE), params.getCallback());
            }
        }, activity.getString(R.string.netease_mpay_oversea__bind_account));

        ((TextView) activity.findViewById(R.id.netease_mpay_oversea__version)).setText("a1.9.0");


        // Loads the per-channel token state. The grid is built only on success, and failures go
        // through handleError. If the task reports an account switch, the screen ends with a login
        // success in the SWITCH_ACCOUNT scene instead of a bind result, carrying the new device
        // id, user id, token and login types.
        new ProgressFetchTask(activity, params.gameId, params.userId, params.token, new CallbackServerTask.DataCallback<TokenResponse>() {
            @Override
            public void onAccountSwitched(String deviceId, SdkLoginResponse loginResponse) {
                resultDispatcher.dispatchResult(new ResultDispatcher.LoginSuccessResult(CommonRequest.LoginScene.SWITCH_ACCOUNT, deviceId, loginResponse.userId, loginResponse.loginToken, loginResponse.loginTypes), params.getCallback());
            }

            @Override
            public void onSuccess(TokenResponse response) {
                showChannels(response);
            }

            @Override
            public void onFailure(ServerApiCallback.ErrCode code, ApiError error) {
                handleError(code, error);
            }
        }).execute();
    }

    /**
     * Shared by the initial fetch and the unbind. An error code marked as logout ends the screen
     * with a LogoutResult. Any other error only shows an error dialog and leaves the screen open,
     * so the user can cancel or act again.
     */
    private void handleError(ServerApiCallback.ErrCode code, ApiError error) {
        if (code.isLogout()) {
            resultDispatcher.dispatchResult(new ResultDispatcher.LogoutResult(BIND_TYPE, error), params.getCallback());
        } else {
            new AlertDialogBuilder(activity).showError(error);
        }
    }

    /**
     * Builds one entry for each channel that passes the filters, in SUPPORTED_CHANNELS order. For
     * example, with only the Google and Steam flags on and no Facebook SDK, the entries are Google
     * then Steam. Channels with no PlatformIcon are skipped as well.
     */
    private void showChannels(TokenResponse response) {
        final GridView channelList = (GridView) activity.findViewById(R.id.netease_mpay_oversea__bind_channel_list);
        channelList.setVisibility(View.VISIBLE);
        ArrayList<BindEntryAdapter.BindEntry> channels = new ArrayList<>();
        for (LoginType channelType : SUPPORTED_CHANNELS) {
            if (LoginType.FACEBOOK == channelType) {
                if (!this.response.isProviderEnabled(LoginType.FACEBOOK)
                        || !PlatformChecker.hasFacebookSdk()) {
                    continue;
                }
            } else if (LoginType.TWITTER == channelType) {
                if (!this.response.isProviderEnabled(LoginType.TWITTER)
                        || !PlatformChecker.isTwitterConfigured(activity)) {
                    continue;
                }
            } else if (LoginType.DMM == channelType) {
                if (!this.response.isProviderEnabled(LoginType.DMM)
                        || !PlatformChecker.isDmmConfigured(activity)) {
                    continue;
                }
            } else if (LoginType.STEAM == channelType && !this.response.isProviderEnabled(LoginType.STEAM)) {
                continue;
            }

            PlatformIcon icon = PlatformIcon.forLoginType(channelType);
            if (icon != null) {
                // Bound state and nickname come from the fetched token response, not from the
                // login-channels response.
                boolean bound = response.hasToken(channelType);
                String nickname = response.getNickname(channelType);
                // The entry is clickable if it is unbound, or if the server enables unbinding. This
                // is the only state in which unbinding is offered.
                channels.add(new BindEntryAdapter.BindEntry(new BindEntryAdapter.BindChannelInfo(
                        activity.getString(icon.labelRes),
                        icon.iconRes,
                        !bound || this.response.unbindEnabled,
                        bound,
                        nickname
                ), new BindEntryAdapter.BoundChannelState(
                        channelType,
                        bound
                )));
            }
        }
        // Two columns only when there are at least two entries and the landscape resource flag is
        // set. For example, landscape with 3 entries gives 2 columns, and landscape with 1 entry
        // gives 1.
        final int columnCount;
        if (channels.size() > 1 && activity.getResources().getBoolean(R.bool.netease_mpay_oversea__orientation_landscape)) {
            columnCount = 2;
        } else {
            columnCount = 1;
        }
        channelList.setNumColumns(columnCount);
        // The adapter gets the same column count that the grid uses.
        channelAdapter = new BindEntryAdapter(activity, columnCount, channels, new BindEntryAdapter.OnBindEntryClickListener() {
            @Override
            public void onEntryClick(BindEntryAdapter.BoundChannelState channel) {
                // Ignores clicks on entries that have no channel state or channel type.
                if (channel == null || channel.channelType == null) {
                    return;
                }

                // A bound entry is only reachable while unbinding is enabled, as the clickable rule above
                // shows. In that state a click unbinds, and every other click binds.
                if (channel.bound && SelectBindHandler.this.response.unbindEnabled) {
                    // 需要解绑
                    unbindChannel(channel.channelType);
                } else {
                    // 需要绑定
                    bindChannel(channel.channelType);
                }
            }
        });
        channelList.setAdapter(channelAdapter);
    }

    /**
     * Every channel gets the same BindUserRequest with the game id, user id and token, and a null
     * callback. The started screen reports back through onActivityResult. A LoginType without a
     * case here does nothing.
     */
    private void bindChannel(LoginType channelType) {
        LoginRequest.BindUserRequest bindRequest = new LoginRequest.BindUserRequest(params.gameId, params.userId, params.token, null);
        switch (channelType) {
            case GOOGLE:
                GoogleLoginHandler.startGoogleLogin(activity, bindRequest);
                break;
            case FACEBOOK:
                TaskDispatcher.dispatchFacebookLogin(activity, bindRequest);
                break;
            case TWITTER:
                TaskDispatcher.dispatchTwitterLogin(activity, bindRequest);
                break;
            case STEAM:
                ServiceProvider serviceProvider = new ServiceProvider(activity, params.gameId);
                // The Steam flow goes through a web URL built from the device uid, with the bind
                // scene and the user's id and token.
                AuthPayload authPayload = serviceProvider.getDeviceService().getAuthPayload();
                String steamUrl = WebUrlRequest.ActionUrlRequest.buildActionUrl(
                        activity,
                        params.gameId,
                        authPayload.uid,
                        null,
                        params.userId,
                        params.token,
                        BIND_TYPE,
                        LoginManager2.getInstance().getResponse().getSteamUrl()
                );
                // Steam is launched with an AccountLoginRequest that carries the built URL and the
                // callback taken from the bind request.
                SteamLoginHandler.launchSteamLogin(activity, new LoginRequest.AccountLoginRequest(params.gameId, BIND_TYPE, steamUrl, null, bindRequest.getCallback()));
                break;
            case DMM:
                TaskDispatcher.dispatchDmmLogin(activity, bindRequest);
                break;
        }
    }

    private void unbindChannel(final LoginType channelType) {
        // Only the confirm button unbinds, and the cancel listener does nothing, so declining
        // leaves the grid unchanged.
        new AlertDialogBuilder(activity).showAlertDialog(
                activity.getString(R.string.netease_mpay_oversea__unbind_warning),
                activity.getString(R.string.netease_mpay_oversea__confirm_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Asks the server to drop this channel for the current user, and reports
                        // an account switch in the same way as the initial fetch.
                        new TokenRefreshTask(activity, params.gameId, params.userId, params.token, channelType, new CallbackServerTask.DataCallback<ChannelsResponse>() {
                            @Override
                            public void onAccountSwitched(String deviceId, SdkLoginResponse loginResponse) {
                                resultDispatcher.dispatchResult(new ResultDispatcher.LoginSuccessResult(CommonRequest.LoginScene.SWITCH_ACCOUNT, deviceId, loginResponse.userId, loginResponse.loginToken, loginResponse.loginTypes), params.getCallback());
                            }

                            @Override
                            public void onSuccess(ChannelsResponse response) {
                                new AlertDialogBuilder(activity).showToast(activity.getString(R.string.netease_mpay_oversea__unbind_success));
                                // The request's platforms take the server's updated login types.
                                params.platforms = response.getLoginTypes();
                                // Updates the matching entry in place rather than refetching. The
                                // entry becomes unbound, clickable and has no nickname, and it
                                // keeps its name and icon. Only the first entry with this channel
                                // type changes, and the grid refreshes only when the adapter and
                                // its entries exist.
                                if (channelAdapter != null && channelAdapter.entries != null) {
                                    for (BindEntryAdapter.BindEntry entry : channelAdapter.entries) {
                                        if (entry == null || channelType != entry.channel.channelType) {
                                            continue;
                                        }
                                        BindEntryAdapter.BoundChannelState oldChannel = entry.channel;
                                        BindEntryAdapter.BindChannelInfo oldInfo = entry.info;
                                        entry.channel = new BindEntryAdapter.BoundChannelState(oldChannel.channelType, false);
                                        entry.info = new BindEntryAdapter.BindChannelInfo(oldInfo.channelName, oldInfo.iconResId, true, false, null);
                                        break;
                                    }
                                    channelAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onFailure(ServerApiCallback.ErrCode code, ApiError error) {
                                handleError(code, error);
                            }
                        }).execute();
                    }
                },
                activity.getString(R.string.netease_mpay_oversea__confirm_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                },
                false
        );
    }

    /**
     * The five codes are those of the login screens that bindChannel starts, and each result is
     * forwarded with the request's callback. Other codes are left to the base class alone.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request codes of the login handlers started from here
        switch (requestCode) {
            case MpayActivity.GOOGLE_LOGIN:
            case MpayActivity.FACEBOOK_LOGIN:
            case MpayActivity.TWITTER_LOGIN:
            case MpayActivity.STEAM_LOGIN:
            case MpayActivity.DMM_LOGIN:
                resultDispatcher.handleActivityResult(data, params.getCallback());
                break;
            default:
                break;
        }
    }

    /**
     * Cancels in the bind scene and returns true to mark the back press as handled.
     */
    @Override
    public boolean onBackPressed() {
        resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(BIND_TYPE), params.getCallback());
        return true;
    }
}
