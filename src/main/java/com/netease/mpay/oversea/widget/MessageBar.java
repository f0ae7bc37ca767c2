/*
 * Shows short text messages in a bar over an activity's content, one at a time with a fade-in and
 * a fade-out, and queues any that arrive while one is visible. getInstance gives one bar per
 * activity from a cache of soft references, and builds a new one when the cached bar is gone or
 * its view has no size. Construction inflates the bar into the content root and hides it. A shown
 * message posts a hide after its duration, and when the fade-out ends the next queued message is
 * shown or the bar goes hidden and idle. Every call touches views and a Handler tied to the
 * constructing thread, so calls belong on the UI thread.
 */
package com.netease.mpay.oversea.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.mpay.oversea.R;

import java.lang.ref.SoftReference;
import java.util.LinkedList;

public class MessageBar {

    // One bar per activity, keyed by the activity's hash code
    private static SparseArray<SoftReference<MessageBar>> barCache =
            new SparseArray<SoftReference<MessageBar>>();

    /**
     * Holds messages that arrived while the bar was showing, first in, first out. One is taken
     * each time a fade-out ends.
     */
    private LinkedList<Message> pendingMessages = new LinkedList<Message>();

    private AlphaAnimation fadeInAnimation;
    private AlphaAnimation fadeOutAnimation;

    private Handler handler;
    private View contentView;
    private TextView textView;

    private Message currentMessage;
    /**
     * Set when a message is displayed, and cleared only when a fade-out ends with the queue empty.
     * show() uses it to choose between queuing and displaying.
     */
    private boolean showing;

    private MessageBar(Activity context) {
        // android.R.id.content is the activity's content FrameLayout. Inflating against it without
        // attaching gives FrameLayout.LayoutParams, which show() later casts to.
        ViewGroup root = (ViewGroup) context.findViewById(android.R.id.content);
        View barContainer = context.getLayoutInflater().inflate(R.layout.netease_mpay_oversea__widget_alerter_window,
                root,
                false);
        // The bar keeps its layout's match_parent size, so it fills the root once that is laid out.
        root.addView(barContainer);

        initViews(barContainer);
    }

    /**
     * Synchronized because the static cache is shared. A new bar is built when the soft reference
     * was cleared or when the cached view has zero width or height, as it does before its first
     * layout.
     */
    public static synchronized MessageBar getInstance(Activity context) {
        SoftReference<MessageBar> barReference = barCache.get(context.hashCode());
        MessageBar bar = barReference != null ? barReference.get() : null;

        if (bar == null || bar.contentView.getWidth() == 0 || bar.contentView.getHeight() == 0) {
            bar = new MessageBar(context);
            barCache.put(context.hashCode(), new SoftReference<MessageBar>(bar));
        }
        return bar;
    }

    private void initViews(View barContainer) {
        // On the first call contentView is still null, so it is found in the inflated container.
        // The bar starts hidden.
        this.contentView = this.contentView != null ? this.contentView :
                barContainer.findViewById(R.id.netease_mpay_oversea__widget_alerter_window);
        this.contentView.setVisibility(View.GONE);
        this.textView = (TextView) barContainer
                .findViewById(R.id.netease_mpay_oversea__widget_alert_window_text);

        this.fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);

        this.fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        this.fadeOutAnimation.setDuration(600);
        // The listener decides what follows each fade-out, which makes it the only place where the
        // queue is drained.
        this.fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Message nextMessage = pendingMessages.poll();
                if (nextMessage != null) {
                    // The next message replaces the current one without the bar being hidden
                    // first, and showing stays true.
                    showNext(nextMessage);
                } else {
                    currentMessage = null;
                    contentView.setVisibility(View.GONE);
                    showing = false;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Bound to the looper of the thread that builds the bar, and hideRunnable runs on that
        // looper.
        this.handler = new Handler();
    }

    private void showNext(Message message) {
        display(message, false);
    }

    /**
     * With end set to true, the message appears at once with a 0 ms fade-in. showNext passes
     * false, so messages shown through it fade in over 600 ms.
     */
    private void display(Message message, boolean end) {
        this.showing = true;
        this.contentView.setVisibility(View.VISIBLE);
        this.currentMessage = message;

        this.textView.setText(message.text);
        // A subtitle only changes the alignment of the main text. The subtitle text itself is not
        // set on any view here.
        if (message.subtitle != null) {
            this.textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            this.textView.setGravity(Gravity.CENTER);
        }
        if (end) {
            this.fadeInAnimation.setDuration(0);
        } else {
            this.fadeInAnimation.setDuration(600);
        }

        this.contentView.startAnimation(this.fadeInAnimation);
        // The hide is posted from the start of the fade-in. With the 2000 ms duration: fade-in 0
        // to 600 ms, fully visible until 2000 ms, fade-out until 2600 ms, and then the next
        // message starts.
        this.handler.postDelayed(this.hideRunnable, message.duration);
    }

    /**
     * Only starts the fade-out. The animation listener handles what comes next.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            contentView.startAnimation(fadeOutAnimation);
        }
    };

    public void show(String message) {
        show(message, null);
    }

    public void show(String message, String subMessage) {
        show(message, subMessage, 0);
    }

    public void show(String message, String subMessage, int resourceID) {
        show(message, subMessage, resourceID, null);
    }

    public void show(String message, String subMessage, int resourceID,
            Parcelable parcelable) {

        // Every call puts the bar back in the center with no top margin, even when the message is
        // only queued.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.contentView.getLayoutParams();
        params.topMargin = 0;
        params.gravity = Gravity.CENTER;
        this.contentView.setLayoutParams(params);
        // Every message gets a fixed 2000 ms duration.
        Message m = new Message(message, 2000, subMessage, resourceID, parcelable);

        if (showing) {
            pendingMessages.add(m);
        } else {
            showNext(m);
        }
    }

    /**
     * A queued message. The Parcel constructor must read fields in the same order that
     * writeToParcel writes them: text, subtitle, style, extra, duration.
     */
    private static class Message implements Parcelable {
        final String text;
        final String subtitle;
        final int style;

        final Parcelable extra;
        int duration;

        public Message(Parcel in) {
            text = in.readString();
            subtitle = in.readString();
            style = in.readInt();
            // Message's own class loader is used to load the class of the extra parcelable.
            extra = in.readParcelable(getClass().getClassLoader());
            duration = in.readInt();
        }

        public Message(String text, int duration, String subtitle, int style,
                Parcelable p) {
            this.text = text;
            this.subtitle = subtitle;
            this.style = style;
            this.extra = p;
            this.duration = duration;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeString(subtitle);
            dest.writeInt(style);
            dest.writeParcelable(extra, 0);
            dest.writeInt(duration);
        }

        public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
            @Override
            public Message createFromParcel(Parcel in) {
                return new Message(in);
            }

            @Override
            public Message[] newArray(int size) {
                return new Message[size];
            }
        };
    }
}
