/*
 * Runs the account login screen: an account field with a dropdown of saved accounts, a password
 * field with a show-text toggle, and links to guest login, password reset and the index screen.
 * onCreate builds the views and the dropdown popup, whose adapter is filled from
 * presenter.getAccountList(). It then attaches the shared LoginHandler and prefills an account
 * from intent extras or the presenter's current user. The password field has two modes keyed on
 * whether pswCheck is shown. When shown, it holds a typed password sent through loginWithAccount.
 * When hidden, it shows the account name as a masked placeholder, while the saved token sits in
 * its tag and is sent through bindAccount. A successful login comes back in showAccount.
 */
package com.valrovan.official.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrovan.official.contract2.AccountContract;
import com.valrovan.official.contract.impl2.AccountPresenterImpl;
import com.valrovan.official.common2.SdkGlobals;
import com.valrovan.official.util2.ResourceHelper;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.UserBean;

import java.util.List;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity implements AccountContract.AccountView {

    /**
     * Anchor for the account dropdown; its width sizes the popup.
     */
    private RelativeLayout accountLayout;

    private EditText accountEdit;
    private EditText pswEdit;
    private CheckBox accountCheck;
    private CheckBox pswCheck;
    private TextView guestText;
    private Button submitButton;
    private TextView forgetPswText;
    private ImageButton backButton;

    /**
     * 历史登陆账号下拉列表
     */
    private PopupWindow accountDropdown;

    /**
     * 账号下拉项适配器
     */
    private RecordAdapter recordAdapter;
    /**
     * Single handler for clicks, focus, the toggle and popup dismissal. The adapter rows also
     * route selection and removal through it.
     */
    LoginHandler loginHandler = new LoginHandler();

    /**
     * Built at field initialization, before onCreate, with this activity as both context and view.
     */
    private AccountContract.AccountPresenter presenter = new AccountPresenterImpl(this, this);

    /**
     * 开始账号登陆
     * @param from 调用上下文
     */
    public static void startLogin(Activity from) {
        // With no user, no extras are added, so restoreAccount falls back to the presenter's
        // current user.
        startLoginWithUser(from, null);
    }

    /**
     * 预填用户开始登陆
     * @param from 调用上下文
     * @param user 预置用户
     */
    public static void startLoginWithUser(Activity from, UserBean user) {
        Intent intent = new Intent(from, LoginActivity.class);
        if (user != null) {
            // Both keys are always written together, and restoreAccount needs both. A null token
            // still creates the key, so selectAccount then falls into password mode.
            intent.putExtra("extra_username", user.getAccount());
            intent.putExtra("extra_token", user.getLogin_token());
        }
        from.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // 直接返回
        loginHandler.openIndex();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout("ln4_login"));

        initViews();
        bindListeners();
        restoreAccount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 11 with result code 1 closes this screen; any other result leaves it
        // open.
        if (requestCode == 11 && resultCode == 1) {
            LoginActivity.this.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Intent extras take priority over the presenter's stored current user. If neither is present,
     * the fields stay empty.
     */
    private void restoreAccount() {
        Intent intent = getIntent();
        if (intent.hasExtra("extra_username") && intent.hasExtra("extra_token")) {
            UserBean user = new UserBean();
            user.setAccount(intent.getStringExtra("extra_username"));
            user.setLogin_token(intent.getStringExtra("extra_token"));
            loginHandler.selectAccount(user);
        } else {
            // 预填上次记录
            UserBean user = presenter.getCurrentUser();
            if (user != null) {
                loginHandler.selectAccount(user);
            }
        }
    }

    private void initViews() {
        accountLayout = (RelativeLayout) findViewById(id("ln4_login_account_layout"));
        accountEdit = (EditText) findViewById(id("ln4_login_accout_edt"));
        accountCheck = (CheckBox) findViewById(id("ln4_login_account_chk"));
        pswEdit = (EditText) findViewById(id("ln4_login_psw_edt"));
        pswCheck = (CheckBox) findViewById(id("ln4_login_psw_chk"));
        submitButton = (Button) findViewById(id("ln4_login_submit_btn"));
        guestText = (TextView) findViewById(id("ln4_login_guest_txt"));
        forgetPswText = (TextView) findViewById(id("ln4_login_forget_psw_txt"));
        backButton = (ImageButton) findViewById(id("ln4_login_back_ibtn"));

        // Same guest switch as the index screen.
        if (!SdkGlobals.initResult.isGuest) guestText.setVisibility(View.GONE);

        // 初始化账号下拉列表
        View windowView = LayoutInflater.from(this).inflate(layout("ln4_login_record_window"), null);
        ListView recordList = (ListView) windowView.findViewById(id("ln4_login_record_list"));
        recordAdapter = new RecordAdapter(presenter.getAccountList());
        recordList.setAdapter(recordAdapter);
        // Starts with size 0×0; showAccountList sets the real size on each opening. Focusable lets
        // the list take touches.
        accountDropdown = new PopupWindow(windowView, 0, 0, true);
        accountDropdown.setOutsideTouchable(true);
        // A background with outside-touchable lets a touch outside the popup dismiss it, which
        // then fires onDismiss.
        accountDropdown.setBackgroundDrawable(new BitmapDrawable(null, (Bitmap) null));
        accountDropdown.setAnimationStyle(style("ln4_style_window_dropdown"));
        accountDropdown.setOnDismissListener(loginHandler);
    }

    private void bindListeners() {
        submitButton.setOnClickListener(loginHandler);
        guestText.setOnClickListener(loginHandler);
        forgetPswText.setOnClickListener(loginHandler);
        backButton.setOnClickListener(loginHandler);
        // The account toggle uses a click listener rather than a checked-change listener, so its
        // checked state is set by showAccountList and cleared by onDismiss.
        accountCheck.setOnClickListener(loginHandler);
        pswCheck.setOnCheckedChangeListener(loginHandler);
        // Focus on the password field is what switches it from token mode to password mode.
        pswEdit.setOnFocusChangeListener(loginHandler);
    }

    @Override
    public void showAccount(UserBean user) {
        // 登陆成功
        CallbackHelper.onLoginSuccess(user.getAccount(), user.getUnion_uid(), user.getLogin_token());
        this.finish();
    }

    /**
     * 封装事件监听操作
     */
    class LoginHandler implements View.OnClickListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, PopupWindow.OnDismissListener {

        private LoginHandler() {
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == submitButton.getId()) {
                submit();
            } else if (view.getId() == guestText.getId()) {
                presenter.doGuestLogin();
            } else if (view.getId() == forgetPswText.getId()) {
                openForgetPassword();
            } else if (view.getId() == backButton.getId()) {
                openIndex();
            } else if (view.getId() == accountCheck.getId()) {
                this.showAccountList();
            } else if (view.getId() == pswEdit.getId()) {
                this.onFocusChange(pswEdit, true);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            if (compoundButton.getId() == pswCheck.getId()) {
                // Checked shows the password as plain text, and unchecked masks it.
                pswEdit.setTransformationMethod(
                        checked ?
                                HideReturnsTransformationMethod.getInstance() :
                                PasswordTransformationMethod.getInstance());
            }
        }

        @Override
        public void onFocusChange(View view, boolean focused) {
            // Focusing the field while in token mode clears the placeholder and shows the toggle,
            // which switches to password mode. The token stays in the tag, but submit ignores it
            // once the toggle is shown.
            if (view.getId() == pswEdit.getId() && focused) {
                if (!pswCheck.isShown()) {
                    pswEdit.setText("");
                    pswCheck.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onDismiss() {
            accountCheck.setChecked(false);
        }

        /**
         * Opens the index screen and then finishes, so this screen does not stay under it.
         */
        void openIndex() {
            IndexActivity.startIndex(LoginActivity.this);
            LoginActivity.this.finish();
        }

        void openForgetPassword() {
            ForgetPasswordActivity.startForgetPassword(LoginActivity.this);
        }

        void submit() {
            // The account text is sent as typed, empty or not; any checks are left to the
            // presenter.
            UserBean user = new UserBean();
            user.setAccount(accountEdit.getText().toString());
            // isShown is also false when the activity window is not yet attached or a parent is
            // hidden, which would pick the token branch.
            if (pswCheck.isShown()) {
                // 账号模式
                user.setPassword(pswEdit.getText().toString());
                presenter.loginWithAccount(user);
            } else {
                // The tag holds the token stored by selectAccount. If no account was selected, it
                // can be null.
                user.setLogin_token((String) pswEdit.getTag());
                presenter.bindAccount(user);
            }
        }

        /**
         * 显示账号列表
         */
        void showAccountList() {
            if (accountDropdown != null) {
                // The width is 10 px less than accountLayout, and the window
                // is shifted 5 px right and 1 px down, so it sits centered under the layout. For a
                // 600 px layout it spans 590 px, from x+5 to x+595.
                accountDropdown.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                accountDropdown.setWidth(accountLayout.getWidth() - 10);
                accountDropdown.showAsDropDown(accountLayout, 5, 1);
                // Marks the toggle as open; onDismiss clears it when the popup closes by any path.
                accountCheck.setChecked(true);
            }
        }

        void selectAccount(UserBean user) {
            accountEdit.setText(user.getAccount());
            // A null or blank token gives password mode. Example: a token of "  " trims to "" and
            // gives an empty field with the toggle shown. Any other token gives token mode.
            if (user.getLogin_token() == null || "".equals(user.getLogin_token().trim())) {
                pswEdit.setText("");
                pswCheck.setVisibility(View.VISIBLE);
            } else {
                pswEdit.setTag(user.getLogin_token());
                // The account name fills the field only as a masked placeholder, so the field is
                // not left empty in token mode.
                pswEdit.setText(user.getAccount());
                pswCheck.setVisibility(View.GONE);
            }

            // 重置样式
            pswEdit.clearFocus();
            // Re-masks the field and unchecks the toggle, so a previously revealed password does
            // not carry over to the new account.
            pswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pswCheck.setChecked(false);

            if (accountDropdown != null && accountDropdown.isShowing()) {
                // Closing the popup here also fires onDismiss, which unchecks the account toggle.
                accountDropdown.dismiss();
            }
        }

        /**
         * 移除历史登陆账号
         */
        void removeAccount(String account) {
            // Only tells the presenter. The caller must also update the list it shows.
            presenter.removeAccount(account);
        }
    }

    /**
     * 封装事件监听操作
     */
    private class LoginActivityEvent implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener, PopupWindow.OnDismissListener {

        @Override
        public void onClick(View view) {
            if (view.getId() == submitButton.getId()) {
                submit();
            } else if (view.getId() == guestText.getId()) {
                presenter.doGuestLogin();
            } else if (view.getId() == forgetPswText.getId()) {
                forgetPassword();
            } else if (view.getId() == backButton.getId()) {
                back();
            } else if (view.getId() == accountCheck.getId()) {
                this.showAccountList();
            } else if (view.getId() == pswEdit.getId()) {
                this.onFocusChange(pswEdit, true);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            if (compoundButton.getId() == pswCheck.getId()) {
                pswEdit.setTransformationMethod(
                        checked ?
                                HideReturnsTransformationMethod.getInstance() :
                                PasswordTransformationMethod.getInstance());
            }
        }

        @Override
        public void onFocusChange(View view, boolean focused) {
            if (view.getId() == pswEdit.getId() && focused) {
                if (!pswCheck.isShown()) {
                    pswEdit.setText("");
                    pswCheck.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onDismiss() {
            accountCheck.setChecked(false);
        }

        void back() {
            IndexActivity.startIndex(LoginActivity.this);
            LoginActivity.this.finish();
        }

        void forgetPassword() {
            ForgetPasswordActivity.startForgetPassword(LoginActivity.this);
        }

        void submit() {
            UserBean user = new UserBean();
            user.setAccount(accountEdit.getText().toString());
            if (pswCheck.isShown()) {
                // 账号模式
                user.setPassword(pswEdit.getText().toString());
                presenter.loginWithAccount(user);
            } else {
                user.setLogin_token((String) pswEdit.getTag());
                presenter.bindAccount(user);
            }
        }

        /**
         * 显示账号列表
         */
        void showAccountList() {
            if (accountDropdown != null) {
                accountDropdown.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                accountDropdown.setWidth(accountLayout.getWidth() - 10);
                accountDropdown.showAsDropDown(accountLayout, 5, 1);
                accountCheck.setChecked(true);
            }
        }

        void selectAccount(UserBean user) {
            accountEdit.setText(user.getAccount());
            if (user.getLogin_token() == null || "".equals(user.getLogin_token().trim())) {
                pswEdit.setText("");
                pswCheck.setVisibility(View.VISIBLE);
            } else {
                pswEdit.setTag(user.getLogin_token());
                pswEdit.setText(user.getAccount());
                pswCheck.setVisibility(View.GONE);
            }

            // 重置样式
            pswEdit.clearFocus();
            pswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pswCheck.setChecked(false);

            if (accountDropdown != null && accountDropdown.isShowing()) {
                accountDropdown.dismiss();
            }
        }

        /**
         * 移除历史登陆账号
         */
        void removeAccount(String account) {
            presenter.removeAccount(account);
        }
    }

    /**
     * 账号历史记录适配器
     */
    class RecordAdapter extends BaseAdapter {
        /**
         * The list given to the constructor, presenter.getAccountList() in initViews; rows read it
         * directly on each getView.
         */
        List<UserBean> records;
        Context context;
        LoginActivity owner = LoginActivity.this;

        public RecordAdapter(List<UserBean> records) {
            this.records = records;
            context = LoginActivity.this;
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int i) {
            return this.getRecordAt(i);
        }

        public UserBean getRecordAt(int i) {
            return records.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses a recycled row through its holder, or inflates a new one. Each row's text and
         * remove button are tagged with the current position so the shared listeners can find the
         * record.
         */
        @Override
        public View getView(int i, View view, ViewGroup parent) {
            RecordViewHolder holder = null;
            if (view == null) {
                holder = new RecordViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                // The layout id comes from ResourceHelper by name, because rows are inflated from
                // a resource name rather than a generated constant.
                view = inflater.inflate(ResourceHelper.getInstance(context).getLayoutId("ln4_login_record_row"), null);
                holder.accountText = (TextView) view.findViewById(id("ln4_login_record_txt"));
                holder.removeButton = (ImageButton) view.findViewById(id("ln4_login_record_remove_ibtn"));
                view.setTag(holder);
            } else {
                holder = (RecordViewHolder) view.getTag();
            }
            holder.accountText.setText(records.get(i).getAccount());
            holder.accountText.setOnClickListener(selectListener);
            holder.accountText.setTag(i);
            holder.removeButton.setOnClickListener(removeListener);
            holder.removeButton.setTag(i);

            return view;
        }

        /**
         * One listener pair per adapter, shared by all rows; each receives this adapter so it can
         * resolve the tagged position.
         */
        View.OnClickListener selectListener = new LoginItemClickListener(this);

        View.OnClickListener removeListener = new LoginItemRemoveListener(this);

        class RecordViewHolder {
            TextView accountText;
            ImageButton removeButton;
        }
    }

    /**
     * 账号下拉列表适配器
     */
    private class DropdownAdapter extends BaseAdapter {
        /**
         * The caller's list, changed in place when a row is removed.
         */
        List<UserBean> iRecord;
        Context context;

        public DropdownAdapter(List<UserBean> iRecord) {
            this.iRecord = iRecord;
            context = LoginActivity.this;
        }

        @Override
        public int getCount() {
            return iRecord.size();
        }

        @Override
        public UserBean getItem(int position) {
            return iRecord.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context)
                        .inflate(ResourcesUtil.getInstance(context).getLayout("ln4_login_record_row"), null);

                holder.iRecordTxt = (TextView) convertView.findViewById(id("ln4_login_record_txt"));
                holder.iRemoveIbtn = (ImageButton) convertView.findViewById(id("ln4_login_record_remove_ibtn"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.iRecordTxt.setText(iRecord.get(position).getAccount());
            holder.iRecordTxt.setOnClickListener(onUserSelected);
            holder.iRecordTxt.setTag(position);
            holder.iRemoveIbtn.setOnClickListener(onUserRemoved);
            holder.iRemoveIbtn.setTag(position);

            return convertView;
        }

        View.OnClickListener onUserSelected = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 点击某项
                int index = (Integer) view.getTag();
                loginHandler.selectAccount(getItem(index));
            }
        };

        View.OnClickListener onUserRemoved = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 移除某项
                int index = (Integer) view.getTag();
                // The presenter store is updated first, then the local list. notifyDataSetChanged
                // redraws the rows so their tags match the new positions. Example: removing index
                // 1 from [a, b, c] leaves [a, c], and c's row is retagged 1.
                loginHandler.removeAccount(getItem(index).getAccount());
                iRecord.remove(index);
                notifyDataSetChanged();
            }
        };

        class ViewHolder {
            TextView iRecordTxt;
            ImageButton iRemoveIbtn;
        }
    }
}
