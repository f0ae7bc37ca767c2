/*
 * Shows protocol text in a non-cancelable Dialog, splits it into pages that fit the content view,
 * and reports the user's choice to SdkMgr. show() resets the paging state, inflates the layout and
 * sizes the window. The first page is built lazily in a pre-draw listener, once the content view
 * has been measured. createTextPage lays out the whole text once to get lines per page and the
 * page count, then cuts one page at a time into mPageList. prePage and nextPage move through the
 * built pages and keep mShowedFirstCharPos, so handleLinkClick can map a tap on the current page
 * back to the full text and its URLSpans.
 */
package com.netease.ntunisdk.base.protocol.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.Browser;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.protocol.ProtocolManager;
import com.netease.ntunisdk.base.protocol.data.GlobalInfo;

import java.util.ArrayList;

public class ProtocolDialog implements  View.OnClickListener{

    private final static String TAG                       = "UniSDK-protocol-dialog";
    /**
     * Text size in dp; initTextPage multiplies it by the screen density to get pixels.
     */
    private final static int TEXT_PAINT_SIZE              = 14;

    private Activity                         mActivity;
    private ProtocolManager                  mProtocolManager;
    /**
     * Pages built so far, where index = page number - 1; it grows only when nextPage reaches a
     * page not yet built.
     */
    private ArrayList<StaticLayout>          mPageList;
    private Spanned                          mContentText;
    private URLSpan[]                        mUrlSpans;
    private String                           mUid;


    private TextPaint                        mTextPaint;
    private ImageView                        mLeftPageBtn;
    private ImageView                        mRightPageBtn;
    private TextView                         mPageTextView;
    private ProtocolContentView              mContentTextView;
    /**
     * 1-based number of the page on screen.
     */
    private int                              mCurPage;
    /**
     * Total page count; 0 until the first createTextPage computes it, and hasNextPage may later
     * set it to the current page.
     */
    private int                              mTotalPage;
    /**
     * Lines per page, worked out once from the whole-text layout.
     */
    private int                              pageLine = 0;
    /**
     * Offset in mContentText where the next unbuilt page starts, which is the exclusive end of the
     * last built page.
     */
    private int                              mShowedLastCharPos;
    /**
     * Offset in mContentText of the first character of the page on screen.
     */
    private int                              mShowedFirstCharPos;
    private int                              mTextViewWidth;
    private int                              mTextViewHeight;
    private boolean                          mHasNextPage;
    private boolean                          mConfirmBtnVisible;

    /**
     * Layout of the whole text at the view width, used only to find where page boundaries fall.
     */
    private StaticLayout                      unShowWholeLayout;

    private int                               mContentTextLength;
    /**
     * onPreDraw fires before every frame, so this flag limits initTextPage to one run per show().
     */
    private boolean                           mInitPageFlag                 = false;
    private Dialog                            mDialog;
    private WindowManager.LayoutParams        mDialogLayoutParams;

    public ProtocolDialog(Activity activity , ProtocolManager protocolManager){
        mActivity = activity;
        mProtocolManager = protocolManager;
    }

    public void setUid(String uid){
        mUid = uid;
    }


    public void setUrlSpans(URLSpan[] urlSpans) {
        mUrlSpans = urlSpans;
    }

    public void setContentText(Spanned spanned){
        mContentText = spanned;
    }

    /**
     * 显示协议弹窗
     */
    public void show(boolean confirmBtnVisible) {
        mConfirmBtnVisible = confirmBtnVisible;
        // With null or empty content, nothing is shown and USER_COMPACT_OPEN is left unchanged.
        if (!TextUtils.isEmpty(mContentText)){

            // Reset everything so that a repeated show, for example from resume(), paginates from
            // page 1 again with a new view.
            mInitPageFlag = false;
            pageLine = 0;
            mTotalPage = 0;
            mCurPage = 1;
            mShowedLastCharPos = 0;
            mShowedFirstCharPos = 0;
            mHasNextPage = true;
            mContentTextLength = mContentText.length();
            if (mPageList != null && !mPageList.isEmpty()){
                mPageList.clear();
                mPageList = null;
            }
            unShowWholeLayout = null;
            initDialogView(confirmBtnVisible);
            setDialogWindowAttributes();

            // USER_COMPACT_OPEN is 1 while the dialog is up and goes back to 0 when it is dismissed.
            // The dismissal done by resume() arrives after the new dialog is shown, so only the
            // current dialog's dismissal clears it.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                /**
                 * onDismiss() 协议关闭
                 * @param dialogInterface 弹窗
                 */
                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                    if (dialogInterface == mDialog) {
                        SdkMgr.getInst().setPropInt("USER_COMPACT_OPEN",0);
                    }

                }
            });
            SdkMgr.getInst().setPropInt("USER_COMPACT_OPEN",1);
            mDialog.show();
        }
    }

    public boolean isShowing(){
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * 初始化隐私协议弹窗
     */
    @SuppressLint("InflateParams")
    private void initDialogView(boolean confirmBtnVisible) {

        //获取自定义布局
        RelativeLayout dialogView = (RelativeLayout) LayoutInflater.from(mActivity).inflate(getResId("unisdk_protocol_view", "layout"), null);
        // GlobalInfo only overrides the title and button labels; any field left empty keeps the
        // text from the layout.
        if (mProtocolManager.getGlobalInfo() != null){
            initGlobalView(dialogView);
        }

        // The agree line appears only when the property is exactly "1" and its text is non-empty.
        if ("1".equals(SdkMgr.getInst().getPropStr("COMPACT_SHOW_AGREE_LINE"))){

            String agreeText = SdkMgr.getInst().getPropStr("COMPACT_AGREE_LINE_TEXT");
            if (!TextUtils.isEmpty(agreeText)) {
                TextView agreeTv = dialogView.findViewById(getResId("protocol_agree_tv", "id"));
                if (agreeTv != null) {
                    agreeTv.setVisibility(View.VISIBLE);
                    agreeTv.setText(agreeText);
                }
            }
        }

        //文本内容
        mContentTextView = dialogView.findViewById(getResId("unisdk_protocol_tv", "id"));
        mContentTextView.setDialog(this);
        ViewTreeObserver vto = mContentTextView.getViewTreeObserver();
        // Measured width and height are only known after layout, so paging waits for the first
        // pre-draw; returning true lets that frame draw.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                initTextPage();
                return true;
            }
        });

        //页码
        mPageTextView = dialogView.findViewById(getResId("unisdk_protocol_page_tv", "id"));

        //上一页
        mLeftPageBtn = dialogView.findViewById(getResId("unisdk_protocol_left_btn", "id"));
        mLeftPageBtn.setOnClickListener(this);

        //下一页
        mRightPageBtn = dialogView.findViewById(getResId("unisdk_protocol_right_btn", "id"));
        mRightPageBtn.setOnClickListener(this);

        // Confirm mode shows a single confirm button; the other mode shows the accept and reject
        // rows instead.
        if (confirmBtnVisible){
            dialogView.findViewById(getResId("unisdk_protocol_confirm_ll","id")).setVisibility(View.VISIBLE);
            dialogView.findViewById(getResId("unisdk_protocol_accept_ll","id")).setVisibility(View.GONE);
            dialogView.findViewById(getResId("unisdk_protocol_reject_ll","id")).setVisibility(View.GONE);

            Button confirmBtn = dialogView.findViewById(getResId("unisdk_protocol_confirm_btn", "id"));
            confirmBtn.setVisibility(View.VISIBLE);
            confirmBtn.setOnClickListener(this);
        }else {
            dialogView.findViewById(getResId("unisdk_protocol_confirm_ll","id")).setVisibility(View.GONE);
            dialogView.findViewById(getResId("unisdk_protocol_accept_ll","id")).setVisibility(View.VISIBLE);
            dialogView.findViewById(getResId("unisdk_protocol_reject_ll","id")).setVisibility(View.VISIBLE);

            Button acceptBtn = dialogView.findViewById(getResId("unisdk_protocol_accept_btn", "id"));
            Button rejectBtn = dialogView.findViewById(getResId("unisdk_protocol_reject_btn", "id"));

            acceptBtn.setVisibility(View.VISIBLE);
            acceptBtn.setOnClickListener(this);

            rejectBtn.setVisibility(View.VISIBLE);
            rejectBtn.setOnClickListener(this);
        }

        mDialog = new Dialog(mActivity, getResId("unisdk_protocol_dialog", "style"));
        mDialog.setContentView(dialogView);
        // Not cancelable, so the back key and outside taps leave it open; only the buttons or
        // resume() dismiss it.
        mDialog.setCancelable(false);
    }

    private void initGlobalView(RelativeLayout dialogView) {
        GlobalInfo globalInfo = mProtocolManager.getGlobalInfo();
        //标题
        if (!TextUtils.isEmpty(globalInfo.title)){
            TextView titleTv =  dialogView.findViewById(getResId("unisdk_protocol_title_tv", "id"));
            titleTv.setText(globalInfo.title);
        }

        //确认按钮
        if (!TextUtils.isEmpty(globalInfo.confirm)){
            Button confirmBtn = dialogView.findViewById(getResId("unisdk_protocol_confirm_btn", "id"));
            confirmBtn.setText(globalInfo.confirm);
        }

        //接受按钮
        if (!TextUtils.isEmpty(globalInfo.accept)){
            Button acceptBtn = dialogView.findViewById(getResId("unisdk_protocol_accept_btn", "id"));
            acceptBtn.setText(globalInfo.accept);
        }

        //拒绝按钮
        if (!TextUtils.isEmpty(globalInfo.reject)){
            Button rejectBtn = dialogView.findViewById(getResId("unisdk_protocol_reject_btn", "id"));
            rejectBtn.setText(globalInfo.reject);
        }
    }

    private void setDialogWindowAttributes() {

        Window dialogWindow = mDialog.getWindow();
        mDialogLayoutParams = dialogWindow.getAttributes();
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        UniSdkUtils.i(TAG,String.format("screenWidth = %d,screenHeight = %d",screenWidth,screenHeight));

        // Example: a 1920x1080 landscape screen gives 1152x918; a 1080x1920 portrait screen gives
        // 918x1152.
        if (screenWidth >= screenHeight){
            mDialogLayoutParams.width = (int) (screenWidth * 0.6);
            mDialogLayoutParams.height = (int) (screenHeight * 0.85);
        }else{
            mDialogLayoutParams.width = (int) (screenWidth * 0.85);
            mDialogLayoutParams.height = (int) (screenHeight * 0.6);
        }
        UniSdkUtils.i(TAG,String.format("mDialogLayoutParams.width = %d,mDialogLayoutParams.height = %d",mDialogLayoutParams.width,mDialogLayoutParams.height));
        dialogWindow.setAttributes(mDialogLayoutParams);
    }


    /**
     * 初始化文本
     */
    private void initTextPage() {
        if (mInitPageFlag == false) {
            mInitPageFlag = true;
            //用来填充样式
            mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            //定义像素密度
            float density = mActivity.getResources().getDisplayMetrics().density;
            mTextPaint.density = density;
            //设置文字大小(单位：pixel)
            mTextPaint.setTextSize(TEXT_PAINT_SIZE * density);
            //View的测量宽高
            mTextViewWidth = mContentTextView.getMeasuredWidth();
            mTextViewHeight = mContentTextView.getMeasuredHeight();
            UniSdkUtils.i(TAG,String.format("mTextViewWidth = %d,mTextViewHeight = %d",mTextViewWidth,mTextViewHeight));
            mPageList = new ArrayList<StaticLayout>();
            // createTextPage returns null when not even one line fits the view height; then no
            // page is installed.
            StaticLayout firstLayout = createTextPage();
            if(firstLayout != null) {
                mContentTextView.setLayout(firstLayout);
            }
            // Page 1 has no previous page, so the left arrow starts hidden.
            mLeftPageBtn.setVisibility(View.INVISIBLE);
            //判断是否有下一页
            mHasNextPage = hasNextPage();
            updatePageText();
            if(!mHasNextPage) {
                //没有下一页时隐藏下一页按钮
                mRightPageBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 更新显示的第几页
     */
    private void updatePageText() {
        mPageTextView.setText(mCurPage + "/" + mTotalPage);
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Ids are resolved by name at run time through getIdentifier, so they are compared instead
        // of being used in a switch.
        if (getResId("unisdk_protocol_left_btn", "id") == id){
            prePage();
        }else if (getResId("unisdk_protocol_right_btn", "id") == id){
            nextPage();
        }else if (getResId("unisdk_protocol_confirm_btn", "id") == id){
            // Result codes are 0 for confirm, 1 for accept and 2 for reject. Dismiss runs the
            // onDismiss listener, which resets USER_COMPACT_OPEN, before clear() drops the text.
            SdkMgr.getInst().protocolFinish(0);
            mDialog.dismiss();
            clear();
        }else if (getResId("unisdk_protocol_reject_btn", "id") == id){
            SdkMgr.getInst().protocolFinish(2);
            mDialog.dismiss();
            clear();
            // After reject, the manager is asked to kill the process.
            mProtocolManager.killProcess(mActivity);
        }else if (getResId("unisdk_protocol_accept_btn", "id") == id){
            SdkMgr.getInst().protocolFinish(1);
            mDialog.dismiss();
            clear();
            // After accept, the confirmation is stored under mUid as set by setUid.
            mProtocolManager.saveConfirmByUid(mUid);
        }
    }

    /**
     * 点击左箭头，显示上一页
     */
    public void prePage() {
        // Arrow visibility is the guard for both arrow clicks and swipes; the left arrow is
        // invisible on page 1, so no page below 1 is reached.
        if(mLeftPageBtn.getVisibility() == View.VISIBLE) {
            mCurPage--;
            updatePageText();
            //显示上一页
            StaticLayout textLayout = null;
            try {
                // Pages are built in order, so the previous page is always in mPageList already.
                textLayout = mPageList.get(mCurPage - 1);
            } catch(Exception e) {}
            if(textLayout != null) {
                // The page being returned to is exactly the text before the old first position.
                // Example: with pages of 500 and 480 characters, going back from page 2 moves the
                // first position from 500 to 0.
                mShowedFirstCharPos = mShowedFirstCharPos - textLayout.getText().length();
                mContentTextView.setLayout(textLayout);
            }
            //当前为首页隐藏上一页按钮
            if(mCurPage == 1) {
                mLeftPageBtn.setVisibility(View.INVISIBLE);
            }
            // Only leaving the last page can have hidden the right arrow, so it is shown again
            // here.
            if((mTotalPage > 0) && (mCurPage == (mTotalPage - 1))) {
                mRightPageBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 点击右箭头，显示下一页
     */
    public void nextPage() {
        if(mRightPageBtn.getVisibility() == View.VISIBLE) {
            // mCurPage must be incremented before the catch below, because createTextPage uses
            // mCurPage to find where the new page ends.
            mCurPage++;
            updatePageText();
            //显示下一页
            StaticLayout textLayout = null;
            try {
                // An IndexOutOfBoundsException means this page has not been built yet, so it is
                // cut from the remaining text.
                textLayout = mPageList.get(mCurPage - 1);
            } catch(IndexOutOfBoundsException e1) {
                //没有已创建的下一页，尝试从剩余文本里创建下一页
                textLayout = createTextPage();
            } catch(Exception e) {}
            if(textLayout != null) {
                // The length of the page being left is added before the layout is swapped, since
                // getLayout() still returns that page at this point.
                mShowedFirstCharPos = mShowedFirstCharPos + mContentTextView.getLayout().getText().length();
                mContentTextView.setLayout(textLayout);
            }
            // mTotalPage can still be 0 here, either when no page could be laid out or when the
            // blank-tail check in createTextPage lowered it to 0; hasNextPage then decides from
            // the remaining text.
            if(mTotalPage > 0) {
                //更新页码数后，如果当前已是最后页就隐藏下一页按钮
                if(mCurPage == mTotalPage) {
                    mRightPageBtn.setVisibility(View.INVISIBLE);
                }
            } else {
                //看看是否还有下一页
                mHasNextPage = hasNextPage();
                if(!mHasNextPage) {
                    //没有下一页时隐藏下一页按钮
                    mRightPageBtn.setVisibility(View.INVISIBLE);
                }
            }
            //显示上一页按钮
            if(mCurPage == 2) {
                mLeftPageBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 根据文本框的高度和宽度创建下一页文本
     */
    private StaticLayout createTextPage() {
        // Only the first call does the geometry; later calls just cut the next slice using
        // pageLine and mTotalPage.
        if(mTotalPage == 0) {
            unShowWholeLayout = new StaticLayout(mContentText, mTextPaint, mTextViewWidth,
                    Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
            //计算一页可显示的行数
            pageLine = unShowWholeLayout.getLineForVertical(mTextViewHeight);
            UniSdkUtils.i(TAG, "pageLine ==== " + pageLine);
            if(pageLine > 1) {
                //减掉最后一个可能显示不完整的行
                pageLine = pageLine - 1;
            }
            if(pageLine <= 0) {
                return null;
            }
            //计算可显示的总页数
            mTotalPage = unShowWholeLayout.getLineCount() / pageLine;
            if((unShowWholeLayout.getLineCount() % pageLine) != 0) {
                //存在不能整除的情况，则+1
                mTotalPage = mTotalPage + 1;
            }
            int lastSecondPos = unShowWholeLayout.getLineEnd((mTotalPage - 1) * pageLine);
            //验证是否最后一页加上最后只有空行、回车符等无效字符
            if(lastSecondPos >= mContentTextLength) {
                mTotalPage = mTotalPage - 1;
            } else {
                String lastSecondStr = mContentText.subSequence(lastSecondPos, mContentTextLength).toString().replace("\n", "").trim();
                if(TextUtils.isEmpty(lastSecondStr)) {
                    mTotalPage = mTotalPage - 1;
                }
            }
        }
        //当前页的结束位置
        int end = -1;
        try {
            // Example: with pageLine 9, page 1 ends at getLineEnd(9) and page 2 at getLineEnd(18).
            // If the call throws, end stays -1, and the check below turns that into the text
            // length.
            end = unShowWholeLayout.getLineEnd(mCurPage * pageLine);
        } catch(Exception e) {}
        if((end == -1) || (end > mContentTextLength)
            //或等于最后一页
            || (mCurPage == mTotalPage)) {
            // The last page always runs to the end of the text, so nothing after the computed line
            // ranges is lost.
            end = mContentTextLength;
        }
        // Each page is laid out from its own slice, so its offsets start at 0; this is why
        // handleLinkClick adds mShowedFirstCharPos.
        CharSequence curPageText = mContentText.subSequence(mShowedLastCharPos, end);
        //新建一个新page
        StaticLayout curLayout = new StaticLayout(curPageText, mTextPaint, mTextViewWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        //把新page存到ArrayList里
        mPageList.add(curLayout);
        //计算下一页开始显示的位置
        mShowedLastCharPos = end;
        return curLayout;
    }

    /**
     * 判断是否还有下一页
     */
    private boolean hasNextPage() {
        boolean hasNextPage = true;
        // When no unbuilt text is left, or only whitespace is left, the current page becomes the
        // final one. Fixing mTotalPage here stops nextPage from building more pages.
        if (mShowedLastCharPos >= mContentTextLength) {
            UniSdkUtils.i(TAG, "mShowedLastCharPos =" + mShowedLastCharPos);
            //最后一页
            hasNextPage = false;
            //设置总页数
            mTotalPage = mCurPage;
        } else {
            CharSequence unShowWholeText = mContentText.subSequence(mShowedLastCharPos, mContentTextLength);
            if (TextUtils.isEmpty(unShowWholeText.toString().trim())) {
                UniSdkUtils.i(TAG, "unShowWholeText is empty");
                //最后一页
                hasNextPage = false;
                //设置总页数
                mTotalPage = mCurPage;
            }
        }
        return hasNextPage;
    }


    /**
     * 关闭原Dialog，重新显示一个新的Dialog
     */
    public void resume() {
        if (mDialog != null){
            mDialog.dismiss();
        }
        // mConfirmBtnVisible keeps the button mode of the previous show.
        show(mConfirmBtnVisible);
    }


    private int getResId(String name, String defType){
        // getIdentifier returns 0 for a missing resource, and 0 never matches a real view id in
        // onClick.
        return mActivity.getResources().getIdentifier(name, defType, mActivity.getPackageName());
    }

    /**
     * 处理协议链接点击
     */
    public void handleLinkClick(int off) {
        if((mUrlSpans != null) && (mUrlSpans.length > 0)) {
            // off is page-local. Example: with the page starting at 500, a tap at offset 12
            // becomes 512 in the whole text.
            int wholeOff = mShowedFirstCharPos + off;
            UniSdkUtils.i(TAG, "wholeOff  = " + wholeOff);
            if(wholeOff < mContentTextLength) {
                URLSpan tmpUrl = null;
                for(URLSpan url : mUrlSpans) {
                    int spanStart = mContentText.getSpanStart(url);
                    int spanEnd = mContentText.getSpanEnd(url);
                    UniSdkUtils.i(TAG, "spanStart  = " + spanStart);
                    UniSdkUtils.i(TAG, "spanEnd  = " + spanEnd);
                    // The span end is counted as inside, and the first span that matches is used.
                    if((wholeOff >= spanStart) && (wholeOff <= spanEnd)) {
                        tmpUrl = url;
                        break;
                    }
                }
                if(tmpUrl != null) {
                    String linkUrl = tmpUrl.getURL();
                    UniSdkUtils.i(TAG, "url ：" + linkUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                    // The intent is tagged with this app's package name as the browser application
                    // id.
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, mActivity.getPackageName());
                    mActivity.startActivity(intent);
                }
            }
        }
    }


    /**
     * Once mContentText is null, show() and resume() do nothing until setContentText is called
     * again.
     */
    private void clear() {
        mContentTextView = null;
        mContentText = null;
        mUrlSpans = null;
        if (mPageList != null && !mPageList.isEmpty()){
            mPageList.clear();
            mPageList = null;
        }
    }

}
