/*
 * Collects a balance withdrawal request and hands it to the authentication screen. onCreate
 * requires a logged-in member, then binds the views and posts a request for the driver's saved
 * bank details. A successful response fills the form, sets maxMoney and brokerageMoney through
 * updateMaxMoney, and builds mChoiceBank. Picking a bank in the selection screen returns through
 * onActivityResult, which replaces mChoiceBank and may recompute the limit. Every edit to the
 * card, branch or amount field re-runs the shared watcher, which enables the submit button and
 * shows the fee. Submitting re-validates everything and passes a CashAmountPojo on.
 */
package com.ixbemex.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ixbemex.R;
import com.ixbemex.api.ApiUrls;
import com.ixbemex.application.AdjApplication;
import com.ixbemex.base.SimpleTextWatcher;
import com.ixbemex.common.ImageLoader;
import com.ixbemex.common.ToastHelper;
import com.ixbemex.entity.BankPojo;
import com.ixbemex.entity.CashAmountPojo;
import com.ixbemex.entity.Member;
import com.ixbemex.http.HttpRequestParams;
import com.ixbemex.http.RestHttpClient;
import com.ixbemex.http.BaseRequestCallback;
import com.ixbemex.response.CashAmountResponse;
import com.ixbemex.textwatcher.ThreeDecimalTextWatcher;
import com.ixbemex.util.Logging;
import com.ixbemex.util.NumberUtil;
import com.ixbemex.view.LabelEditView;
import com.analytics.tracker.EventTracker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 提现 申请
 */
public class AdjWithdrawApplyActivity extends AdjBaseActivity {
	/**
	 * Amounts of 3000 or more pay this rate, so 4000 gives a fee of 60.00. Smaller amounts pay the
	 * flat brokerageMoney taken from the server or from the chosen bank.
	 */
	private static final float BROKERAGE_RATE = 0.015f;//手续费

	private int REQUEST_COED_BANK_SELECT = 101;

	Button mBtnWithDraw;
	TextView mTxtBrokerageAmount;

	TextView mTxtBankPhone;

	LabelEditView mInputUserName;//用户姓名
	LabelEditView mInputBankCard;//银行卡号
	LabelEditView mInputBankBranch;//支行
	LabelEditView mInputMoney;//应转金额

	private Member member;
	private ImageLoader imageLoader;

	private OnClickListener mListeners = new OnClickListener() {
		@Override
		public void onClick(View view) {
			click(view);
		}
	};

	/**
	 * The button is enabled only when all of these hold: the card has 14 to 20 digits, a bank is
	 * chosen, the branch is non-empty, the amount has a valid format, and the amount lies between
	 * 100 and maxMoney. An unparseable amount becomes 0 and is therefore reported as below 100.
	 */
	private TextWatcher mTextWatcher = new SimpleTextWatcher(){

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			float number = NumberUtil.createFloat(mInputMoney.getInputText(), 0);
			String bandCard = mInputBankCard.getInputText();
			if(!checkBankCard(bandCard) || mChoiceBank == null || StringUtils.isEmpty(mInputBankBranch.getInputText())
					|| !isAmount(mInputMoney.getInputText())
					|| (number < 100)
					|| (number > maxMoney)) {
				mBtnWithDraw.setEnabled(false);
				// The limit message wins over the minimum message. If the amount is in range, the
				// failure lies in the card, bank, branch or format, and the fee is still shown.
				if(number > maxMoney) {
					mTxtBrokerageAmount.setText("提现金额超限");
				} else {
					if(number < 100) {
						mTxtBrokerageAmount.setText("提现金额最少100元");
					} else {
						mTxtBrokerageAmount.setText(String.format("本次提现手续费%.02f元", (number >= 3000 ? number *  BROKERAGE_RATE : brokerageMoney)));
					}

				}
				return;
			}

			mTxtBrokerageAmount.setText(String.format("本次提现手续费%.02f元", (number >= 3000 ? number *  BROKERAGE_RATE : brokerageMoney)));
			mBtnWithDraw.setEnabled(true);
		}
	};

	CashAmountPojo mCashPojo;
	/**
	 * Checks run in a fixed order, and the first failure shows a toast and returns null. An empty
	 * real name also returns null but shows no toast. The amount is sent formatted to two
	 * decimals, so 150.5 becomes "150.50".
	 */
	private CashAmountPojo buildWithdrawInfo() {

		String bandCard = mInputBankCard.getInputText();
		if(StringUtils.isEmpty(bandCard)) {
			showToast("银行卡号不能为空！");
			return null;
		}


		if(!checkBankCard(bandCard)) {
			showToast("请输入正确的银行卡号！");
			return null;
		}

		if(mChoiceBank == null) {
			showToast("请先选择银行！");
			return null;
		}

		String realName = mInputUserName.getInputText();
		if(StringUtils.isEmpty(realName)) {
			return null;
		}

		String branchName = mInputBankBranch.getInputText();
		if(StringUtils.isEmpty(branchName)) {
			showToast("开户支行不能为空！");
			return null;
		}

		// A branch that does not start with the chosen bank name gets that name prefixed. The
		// field is rewritten too, which fires the text watcher again.
		if(!StringUtils.startsWith(branchName, mChoiceBank.getBankName())) {
			StringBuilder builder = new StringBuilder();
			builder.append(mChoiceBank.getBankName());
			builder.append(branchName);
			mInputBankBranch.setText(builder.toString());
			branchName = builder.toString();
		}


		float number = NumberUtil.createFloat(mInputMoney.getInputText(), 0);
		// The parse happens before this check, but the check rejects empty and malformed text
		// before the number is used.
		if(StringUtils.isEmpty(mInputMoney.getInputText()) || !isAmount(mInputMoney.getInputText())){
			showToast("金额为空或输入有误！请输入正确的格式保留二位小数");
			return null;
		}
		if(number > maxMoney ) {
			showToast("提现金额不能大于可提现余额！");
			return null;
		}
		if(number < 100) {
			showToast("提现金额不能小于100！");
			return null;
		}

		CashAmountPojo cashPojo = new CashAmountPojo(bandCard, mChoiceBank.getBankName(),
				realName, branchName, String.format("%.02f", number), mChoiceBank.getBankCode());
		return cashPojo;
	}

	/**
	 * Spaces are stripped first. matches() with "[0-9]*" then requires the whole remaining string
	 * to be digits.
	 */
	final boolean checkBankCard(String bankCard) {
		bankCard = bankCard.replace(" ", "");
		if(bankCard.length() < 14 || bankCard.length() > 20) {
			return false;
		}

		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNumber = pattern.matcher(bankCard);
		if(isNumber.matches()) {
			return true;
		}
		return false;
	}

	/**
	 * Leading zeros are rejected except for a lone 0, and at most two decimals are allowed. "100",
	 * "0.5" and "12." pass, while "012" and "1.234" fail.
	 */
	final boolean isAmount(String amount) {
		Pattern pattern = Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$");
		Matcher isAmount = pattern.matcher(amount);
		if(isAmount.matches()) {
			return true;
		}
		return false;
	}



	/**
	 * Sends the member's job number with action "getDriverBank". Every outcome (cancel, failure,
	 * success) dismisses the progress dialog. On success the saved bank becomes mChoiceBank, so
	 * the user can submit without opening the bank picker.
	 */
	private void loadWithdrawHistoryInfo() {
		showProgressDialog();
		HttpRequestParams params = new HttpRequestParams();
		params.put("Ucode", member.getJobNumber());
		params.put("action", "getDriverBank");
		RestHttpClient.postAsync(ApiUrls.DRIVER_BANK_URL, params, new BaseRequestCallback<String>(){

			@Override
			public void onCancelled() {
				dismissProgressDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				dismissProgressDialog();
				Logging.error(TAG, "error =" + msg);
				ToastHelper.showToast("请求失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				super.onSuccess(response);
				dismissProgressDialog();

				CashAmountResponse jv = new CashAmountResponse(response);

				if (jv != null && jv.isSuccess()) {
					mCashPojo = jv.getCashAmount();
					if(mCashPojo != null) {
						mInputUserName.setText(mCashPojo.getReceiver());
						mInputBankCard.setText(mCashPojo.getBankCardId());
						mInputBankBranch.setText(mCashPojo.getBankAddress());
						mBankNameView.setText(mCashPojo.getBankName());
						mTxtBankPhone.setText(StringUtils.isEmpty(mCashPojo.getBankPhone()) ? "" : mCashPojo.getBankPhone());
						updateMaxMoney(mCashPojo.getAvailableAmount(), mCashPojo.getPoundage());
						mChoiceBank = new BankPojo();
						mChoiceBank.setBankName(mCashPojo.getBankName());
						mChoiceBank.setBankCode(mCashPojo.getBankCode());
						mChoiceBank.setBankPhone(mCashPojo.getBankPhone());
						mChoiceBank.setBankCharge(mCashPojo.getPoundage());
					}
				}
			}
		});
	}

	float maxMoney;
	float brokerageMoney;
	/**
	 * maxMoney is the total minus the flat fee, clamped at 0. Above 3000 it is recomputed as the
	 * total less 1.5%. For example, a total of 5000 with a fee of 2 gives 4998, which is above
	 * 3000, so the limit becomes 5000 − 75 = 4925. A total of 1000 with a fee of 2 gives 998.
	 */
	final void updateMaxMoney(float totalMoney, float brokerageMoney) {
		this.brokerageMoney = brokerageMoney;
		maxMoney = totalMoney - brokerageMoney;
		if(maxMoney < 0) {
			maxMoney = 0;
		} else if(maxMoney > 3000) {
			// above 3000 the fee is a percentage of the total
			maxMoney = totalMoney - totalMoney *  BROKERAGE_RATE;
		}
		mInputMoney.setHint(String.format("本次可提现余额%.02f元", maxMoney));
		float number = NumberUtil.createFloat(mInputMoney.getInputText(), 0);
		// Refreshes the fee text for whatever amount is already typed, using the new flat fee.
		mTxtBrokerageAmount.setText(String.format("本次提现手续费%.02f元", number >= 3000 ? number *  BROKERAGE_RATE : brokerageMoney));
	}

	BankPojo mChoiceBank;
	/**
	 * Shared handler for the back button, the bank row, the phone text and the submit button.
	 */
	public void click(View view) {
		switch (view.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		case R.id.layout_choice_bank:
			// Once server data exists, its bank code is passed to the picker under "BankCode".
			if(mCashPojo == null) {
				startActivityForResult(new Intent(AdjWithdrawApplyActivity.this, AdjBankSelectActivity.class), REQUEST_COED_BANK_SELECT);
			} else {
				startActivityForResult(new Intent(AdjWithdrawApplyActivity.this, AdjBankSelectActivity.class).putExtra("BankCode", mCashPojo.getBankCode()), REQUEST_COED_BANK_SELECT);
			}
			break;
		case R.id.txt_bank_phone:
			// The number comes from the displayed text with spaces removed. An empty value or the
			// literal text "null" skips the call, and otherwise ACTION_CALL starts it.
			String phoneNumber = mTxtBankPhone.getText().toString().replace(" ","");
			if(StringUtils.isEmpty(phoneNumber) || StringUtils.equals(phoneNumber, "null")) {
				return;
			}
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
			break;
		case R.id.btn_with_draw:
			CashAmountPojo pojo = buildWithdrawInfo();
			if(pojo != null) {
				// The request travels as the "cashamountpojo" extra. This screen then finishes, so
				// going back does not return to it.
				startActivity(new Intent(AdjWithdrawApplyActivity.this, AdjWithdrawAuthenticationActivity.class).putExtra("cashamountpojo", pojo));
				finish();
			}
			break;
		default:
			break;
		}
	}

	private ImageView mBankIconView;
	private TextView mBankLabelView;
	TextView mBankNameView;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on an OK result from the bank picker that carries a "bankpojo" extra.
		if(resultCode == Activity.RESULT_OK && data != null) {
			if(requestCode == REQUEST_COED_BANK_SELECT && data.hasExtra("bankpojo")) {
				BankPojo bankPojo = (BankPojo)data.getSerializableExtra("bankpojo");
				imageLoader.display(bankPojo.getBankIconUrl(), mBankIconView);
				mBankLabelView.setText("");
				mBankNameView.setText(bankPojo.getBankName());
				mTxtBankPhone.setText(bankPojo.getBankPhone());

				if(mCashPojo != null){
					// The branch is cleared only when a nonzero saved bank code differs from the
					// newly picked one. The limit is recomputed with the new bank's charge only
					// when the server reported a positive balance.
					if((bankPojo.getBankCode() != mCashPojo.getBankCode())
							&& mCashPojo.getBankCode() != 0){
						mInputBankBranch.setText("");
					}

					if(mCashPojo.getAvailableAmount() > 0){
						updateMaxMoney(mCashPojo.getAvailableAmount(), bankPojo.getBankCharge());
					}
				}

				mChoiceBank = bankPojo;
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adj_withdraw_apply_layout);
		member = AdjApplication.getInstance().getMember();
		// setupView reads member.getRealName(), so this check must come before it.
		if(member == null) {
			ToastHelper.showToast("请登录");
			finish();
			return;
		}

		EventTracker.onEvent(this, "moneyzhuanchu");
		setupView();
		loadWithdrawHistoryInfo();
		// The loader is used only in onActivityResult, which runs after onCreate has finished.
		imageLoader = new ImageLoader(this, 0);
	}

	private void setupView() {
		setTextValue(R.id.title_text, "余额转出");

		mBtnWithDraw = (Button)findViewById(R.id.btn_with_draw);
		mTxtBrokerageAmount = (TextView)findViewById(R.id.txt_brokerage_amount);
		mTxtBankPhone = (TextView)findViewById(R.id.txt_bank_phone);

		mInputUserName = (LabelEditView)findViewById(R.id.input_name);
		mInputBankCard = (LabelEditView)findViewById(R.id.input_bank_card);
		mInputBankBranch = (LabelEditView)findViewById(R.id.input_bank_branch);
		mInputMoney = (LabelEditView)findViewById(R.id.input_money);

		// The name field cannot be edited. It starts with the member's real name, and a successful
		// load overwrites it with the server's receiver.
		mInputUserName.getInputEdit().setEnabled(false);
		mInputUserName.setText(member.getRealName());
		mInputBankCard.getInputEdit().setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		mInputMoney.getInputEdit().setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
		mInputMoney.getInputEdit().addTextChangedListener(new ThreeDecimalTextWatcher(8));
		// One watcher is shared by the three editable fields, so a change in any of them
		// re-evaluates the whole form.
		mInputBankCard.getInputEdit().addTextChangedListener(mTextWatcher);
		mInputBankBranch.getInputEdit().addTextChangedListener(mTextWatcher);
		mInputMoney.getInputEdit().addTextChangedListener(mTextWatcher);

		mBankIconView = (ImageView) findViewById(R.id.card_icon_iv);
		mBankLabelView = (TextView) findViewById(R.id.card_label_tv);
		mBankNameView = (TextView) findViewById(R.id.card_name_tv);

		findViewById(R.id.layout_choice_bank).setOnClickListener(mListeners);
		mBtnWithDraw.setOnClickListener(mListeners);
		mTxtBankPhone.setOnClickListener(mListeners);
	}
}
