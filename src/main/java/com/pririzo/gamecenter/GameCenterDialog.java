/*
 * Shows a game-center dialog with a radio-button tab menu and one content area. InitUI sets the
 * main layout, wires the menu and the tap-outside close, then shows the account page. ShowView
 * inflates a layout, has initViewEvent attach that layout's handlers, and replaces whatever is in
 * gu_group_root with it, so only one page shows at a time. Tabs pick pages through ShowMainView.
 * The account page's four entries open sub-pages whose back button returns to the tab saved in
 * currentTabId.
 */
package com.pririzo.gamecenter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.pririzo.loginlib.view.BaseDialog;
import com.pririzo.tracklib.R;

/**
 * One shared dialog instance, which showDialog reuses for the same activity until closeDialog
 * clears it.
 */
public class GameCenterDialog extends BaseDialog {
    private final static String TAG = "YH-GameCenter";
    /**
     * Kept across calls so repeated showDialog calls from the same activity reuse one dialog.
     */
    private static GameCenterDialog centerDialog;

    private View uiRoot;
    private View currentView;
    /**
     * Starts on the first tab; back buttons return to the page of this tab.
     */
    private int currentTabId = R.id.gu_group_btn0;

    public static void showDialog(final Activity activity) {
        // Creation and show run on the UI thread. A call from another activity builds a new
        // dialog, so a recreated activity never shows one bound to the old window.
        activity.runOnUiThread(() -> {
            if (null == centerDialog || centerDialog.activity != activity) {
                centerDialog = new GameCenterDialog(activity);
                centerDialog.activity = activity;
            }
            centerDialog.show();
        });

    }

    /**
     * Clearing the field after dismiss makes the next showDialog build a new dialog.
     */
    public static void closeDialog() {
        if (null != centerDialog) {
            centerDialog.dismiss();
        }
        centerDialog = null;
    }

    public GameCenterDialog(Context context) {
        super(context);
    }


    @Override
    protected View InitUI() {
        setContentView(R.layout.gu_gamecenter_main_v);

        initMainEvent();

        LinearLayout view_container = findViewById(R.id.gu_account_view);
        ShowView(view_container, R.layout.gu_gamecenter_account, false);
        uiRoot = findViewById(R.id.gu_root);
        return uiRoot;
    }

    private void initMainEvent() {
        RadioGroup group = findViewById(R.id.gu_group_menu);
        group.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            currentTabId = checkedId;
            ShowMainView(checkedId);
        });

        // Tapping the empty area closes the dialog and also clears the shared instance.
        findViewById(R.id.gu_root_empty).setOnClickListener(view -> closeDialog());
    }

    private void initViewEvent(int layoutId, boolean canBack) {
        if (canBack) {
            // Back reopens the page of the last checked tab, not the page seen before this one.
            currentView.findViewById(R.id.gu_view_back).setOnClickListener(view -> ShowMainView(currentTabId));
        }

        // Only the account page has entry buttons; other layouts get at most a back button.
        if (layoutId == R.layout.gu_gamecenter_account) {
            currentView.findViewById(R.id.gu_password_go).setOnClickListener(view -> {
                LinearLayout view_container = findViewById(R.id.gu_password_view);
                ShowView(view_container, R.layout.gu_gamecenter_sub_password, true);
            });

            currentView.findViewById(R.id.gu_phone_go).setOnClickListener(view -> {
                LinearLayout view_container = findViewById(R.id.gu_phone_view);
                ShowView(view_container, R.layout.gu_gamecenter_sub_phone, true);
            });

            currentView.findViewById(R.id.gu_realname_go).setOnClickListener(view -> {
                LinearLayout view_container = findViewById(R.id.gu_realname_view);
                ShowView(view_container, R.layout.gu_gamecenter_sub_realname, true);
            });

            currentView.findViewById(R.id.gu_setting_go).setOnClickListener(view -> {
                LinearLayout view_container = findViewById(R.id.gu_setting_view);
                ShowView(view_container, R.layout.gu_gamecenter_sub_setting, true);
            });
        }
    }

    // 根据选中的菜单按钮切换主视图
    private void ShowMainView(int tabId) {
        if (tabId == R.id.gu_group_btn0) {
            LinearLayout view_container = findViewById(R.id.gu_account_view);
            ShowView(view_container, R.layout.gu_gamecenter_account, false);
        } else if (tabId == R.id.gu_group_btn1) {
            LinearLayout view_container = findViewById(R.id.gu_services_view);
            ShowView(view_container, R.layout.gu_gamecenter_services, false);
        } else if (tabId == R.id.gu_group_btn2) {
            // The third tab reuses the phone sub-page, here without a back button.
            LinearLayout view_container = findViewById(R.id.gu_phone_view);
            ShowView(view_container, R.layout.gu_gamecenter_sub_phone, false);
        }
    }

    // 切换视图 (一个容器 + 布局) + 是否启用返回按钮
    private void ShowView(LinearLayout view_container, int layoutId, boolean back) {
        ViewGroup all_views = findViewById(R.id.gu_group_root);
        // view_container only supplies layout parameters for the inflation; the page is added to
        // gu_group_root, not to the container.
        currentView = LayoutInflater.from(activity).inflate(layoutId, view_container, false);
        // currentView must be assigned before this call, because initViewEvent looks up its
        // buttons in it.
        initViewEvent(layoutId, back);
        // Removing every child first keeps a single page visible.
        all_views.removeAllViews();
        all_views.addView(currentView);
    }
}
