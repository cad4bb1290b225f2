/*
 * Builds the device's extra-settings screen and shows or hides its rows for the connected model,
 * first by a fixed PID table and then by Product feature flags. On start it asks the server for
 * the guide and instruction pages and the newest firmware version. After the version reply arrives
 * it reads the device's own version and shows an update badge when checkVersion passes. Device
 * queries run in order on one worker thread with 100 ms gaps, and their answers come back as bus
 * events that set the status views. Renaming and factory reset pick their path by transport:
 * LanXun, BLE, or the JL/RCSP commands.
 */
package com.selviro.havit.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.galvozo.devicemanager.DeviceCommManager;
import com.galvozo.devicemanager.cmd.Request;
import com.galvozo.devicemanager.cmd.request.BluetoothNameRequest;
import com.galvozo.devicemanager.cmd.request.FactoryResetRequest;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.layout.ShapeConstraintLayout;
import com.hjq.widget.view.SwitchButton;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.selviro.havit.R;
import com.selviro.havit.aop.SingleClick;
import com.selviro.havit.app.AppActivity;
import com.selviro.havit.constant.ChipType;
import com.selviro.havit.constant.Product;
import com.selviro.havit.http.api.OtaInfoApi;
import com.selviro.havit.http.model.HttpData;
import com.selviro.havit.manager.BleManager;
import com.selviro.havit.manager.OTABleManager;
import com.selviro.havit.manager.OTAManager;
import com.selviro.havit.other.AppConstant;
import com.selviro.havit.other.BleCommand;
import com.selviro.havit.other.BleServiceType;
import com.selviro.havit.other.ByteUtil;
import com.selviro.havit.other.CommonBluetoothUtil;
import com.selviro.havit.other.DialogUtils;
import com.selviro.havit.other.LogUtilFile;
import com.selviro.havit.other.MyUtils;
import com.selviro.havit.other.bean.DeviceInfo;
import com.selviro.havit.other.bean.EqInfo;
import com.selviro.havit.other.db.DBUtils;
import com.selviro.havit.other.event.EventUtils;
import com.selviro.havit.other.event.MessageEvent;
import com.selviro.havit.other.sdk.SDKUtils;
import com.selviro.havit.ui.dialog.InputDialog;
import com.selviro.havit.ui.dialog.MessageDialog;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 更多设置界面
 */
public final class MoreSettingActivity extends AppActivity {

	// 指导说明 layout
	private ShapeConstraintLayout layout_more_guide;

	// 编辑设备名称 layout
	private ShapeConstraintLayout layout_more_edit;

	//提示音量控制 layout
	private ShapeConstraintLayout layout_prompt_volumn;

	//高品质音频 layout
	private ShapeConstraintLayout layout_high_quality_audio;


	// 双机连接 layout
	private ShapeConstraintLayout layout_dual_device_connection;

	/**
	 * Row that opens the firmware update screen; its visibility is set in setUiVisibility, which
	 * this class calls only from initView.
	 */
	private ShapeConstraintLayout layout_more_ota;

	// 触控关闭 layout
	private ShapeConstraintLayout layout_close_touch;

	//耳机试戴 layout
	private ShapeConstraintLayout layout_earphone_fit_test;


	// 触控关闭 switch
	private SwitchButton sb_close_touch;

	//音频编码状态
	private TextView tv_audio_status;

	/**
	 * Dual-connection on/off text, filled only by DUAL_DEVICE_CONNECTION events whose second byte
	 * is 0x01.
	 */
	private TextView tv_dual_device_connection_status;

	/**
	 * Update badge on the OTA row, shown or hidden by checkVersion.
	 */
	private View iv_more_ota_status;

	// 设备信息
	DeviceInfo mDeviceInfo;

	@Override
	protected int getLayoutId() {
		return R.layout.more_setting_activity;
	}

	@Override
	protected void initView() {
		layout_more_guide = findViewById(R.id.layout_more_guide);
		layout_more_edit = findViewById(R.id.layout_more_edit);
		layout_prompt_volumn = findViewById(R.id.layout_prompt_volumn);
		layout_high_quality_audio = findViewById(R.id.layout_high_quality_audio);
		layout_dual_device_connection = findViewById(R.id.layout_dual_device_connection);
		layout_more_ota = findViewById(R.id.layout_more_ota);

		layout_close_touch = findViewById(R.id.layout_close_touch);
		layout_earphone_fit_test = findViewById(R.id.layout_earphone_fit_test);

		sb_close_touch = findViewById(R.id.sb_close_touch);
		tv_audio_status = findViewById(R.id.tv_audio_status);
		tv_dual_device_connection_status = findViewById(R.id.tv_dual_device_status);
		iv_more_ota_status = findViewById(R.id.iv_more_ota_status);
		// Visibility is decided once, from the device info present at creation; setUiVisibility
		// reads its PID, so that info must already exist here.
		setUiVisibility(SDKUtils.getInstance().getDeviceInfo());
		// Several of these ids have no field in this class; every listed view is routed to
		// onClick.
		setOnClickListener(R.id.layout_more_guide, R.id.layout_more_edit, R.id.layout_more_instruction,
				R.id.layout_more_find, R.id.layout_more_clear, R.id.layout_more_factory, R.id.layout_prompt_volumn,
				R.id.layout_high_quality_audio, R.id.layout_dual_device_connection, R.id.layout_more_ota,
				R.id.sb_close_touch, R.id.layout_earphone_fit_test);
	}

	@Override
	protected void initData() {
		// Snapshot used by the server lookups and the reset flow; other methods read SDKUtils
		// again each time.
		mDeviceInfo = SDKUtils.getInstance().getDeviceInfo();
		// A single worker runs every device query in the order it was submitted, so the 100 ms
		// sleeps inside the queries space the commands apart. onResume submits to it, so it has to
		// exist before onResume runs.
		commandExecutor = Executors.newSingleThreadExecutor();

		if (mDeviceInfo != null) {
			// First lookup uses the PID as its id. Its reply supplies the instruction page and the
			// newest firmware version, and only then is the device's own version queried, so
			// upgradeVersion is already set when it is compared.
			EasyHttp.get(this).api(new OtaInfoApi(String.valueOf(mDeviceInfo.getPID())))
					.request(new HttpCallback<HttpData<OtaInfoApi>>(this) {

						@Override
						public void onSucceed(HttpData<OtaInfoApi> result, boolean changed) {
							// A missing body or data leaves the URL empty and skips the version
							// query entirely.
							if (result == null || result.getData() == null) {
								return;
							}
							instructionUrl = result.getData().getInstructionsPage();
							upgradeVersion = result.getData().getFirmwareVersion();
							LogUtils.d("product_instruction", instructionUrl);
							queryVersion();
						}

						@Override
						public void onFail(Exception e) {
							super.onFail(e);
							LogUtils.d("product_instruction", "产品说明书请求失败");
						}
					});

			// Second lookup shifts the id by 10000; for example, PID 22 asks for "10022". Only its
			// instructions page is used, and it becomes the guide URL.
			EasyHttp.get(this).api(new OtaInfoApi(String.valueOf(mDeviceInfo.getPID() + 10000)))
					.request(new HttpCallback<HttpData<OtaInfoApi>>(this) {

						@Override
						public void onSucceed(HttpData<OtaInfoApi> result) {
							if (result == null || result.getData() == null) {
								return;
							}
							guideUrl = result.getData().getInstructionsPage();
							LogUtils.d("product_instruction", guideUrl);
						}

						@Override
						public void onFail(Exception e) {
							super.onFail(e);
							LogUtils.d("product_instruction", "引导说明请求失败");
						}

						@Override
						public void onSucceed(HttpData<OtaInfoApi> result, boolean changed) {
							if (result == null || result.getData() == null) {
								return;
							}
							guideUrl = result.getData().getInstructionsPage();
							LogUtils.d("product_instruction", guideUrl);
						}

					});


			// Only BLE devices register the listener that parses version packets; other devices
			// get their version from JL_getDeviceInfo in queryVersion.
			if (SDKUtils.getInstance().isBle()) {
				mOTABleManager = OTABleManager.getInstance();
				mOTABleManager.setBleEventListener(mBleEventListener);
			}
		}

		// The codec label starts blank and is filled only by LHDC or AAC events that carry 1.
		tv_audio_status.setText("");
	}

	@SingleClick
	@Override
	public void onClick(View v) {
		// guideUrl and instructionUrl stay empty until their lookups succeed, so the browser may
		// be opened with an empty address.
		if (v.getId() == R.id.layout_more_guide) {
			BrowserActivity.start(this, guideUrl, getString(R.string.guide));
		} else if (v.getId() == R.id.layout_more_edit) {
			editDeviceName();
		} else if (v.getId() == R.id.layout_more_instruction) {
			BrowserActivity.start(this, instructionUrl, getString(R.string.introduce));
		} else if (v.getId() == R.id.layout_more_find) {
			startActivity(MapActivity.class);
		} else if (v.getId() == R.id.layout_more_clear) {
			clearPair();
		} else if (v.getId() == R.id.layout_prompt_volumn) {
			startActivity(PromptVolumeSettingActivity.class);
		} else if (v.getId() == R.id.layout_dual_device_connection) {
			startActivity(DualDeviceActivity.class);
		} else if (v.getId() == R.id.layout_high_quality_audio) {
			startActivity(HighQualityAudioActivity.class);
		} else if (v.getId() == R.id.layout_more_factory) {
			resetFactory();
		} else if (v.getId() == R.id.layout_more_ota) {
			startActivity(new Intent(this, OtaActivity.class));
		} else if (v.getId() == R.id.sb_close_touch) {
			// The switch has already toggled when the click arrives, so its new state picks the
			// argument: checked sends 0x01 and unchecked sends 0x00, under command byte 0x07.
			if (sb_close_touch.isChecked()) {
				SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 0x07, (byte) 0x01),
						null);
			} else {
				SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 0x07, (byte) 0x00),
						null);
			}
		}else if (v.getId() == R.id.layout_earphone_fit_test) {
			startActivity(new Intent(this, EarphoneFitActivity.class));
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent event) {
		// Events are delivered on the main thread, so the views are updated directly.
		switch (event.type) {
			case EventUtils.LHDC_STATUS: //LHDC
				// A value other than 1 leaves the previous codec label in place.
				if ((int) event.data == 1) {
					tv_audio_status.setText("LHDC");
				}
				break;
			case EventUtils.AAC_STATUS: //AAC
				if ((int) event.data == 1) {
					tv_audio_status.setText("AAC");
				}
				break;
			case EventUtils.CLOSE_TOUCH_STATUS: //关闭触控
				if ((int) event.data == 0) {
					sb_close_touch.setChecked(false);
				} else if ((int) event.data == 1) {
					sb_close_touch.setChecked(true);
				}
				break;
			case EventUtils.DUAL_DEVICE_CONNECTION: //双机连接状态查询
				byte[] datas = (byte[]) event.data;
				LogUtils.d("Dual_Device_Connection", ByteUtil.bytesToHexString(datas));
				// Indexes 1 and 2 are read, so at least three bytes are needed. For example, {x,
				// 0x01, 0x01} shows the open text. A second byte other than 0x01, or a third byte
				// outside 0x00 and 0x01, changes nothing.
				if (datas.length <= 2) {
					return;
				}
				if (datas[1] == 0x01) {
					switch (datas[2]) {
						case 0x00:
							tv_dual_device_connection_status.setText(getString(R.string.dual_device_close));
							break;
						case 0x01:
							tv_dual_device_connection_status.setText(getString(R.string.dual_device_open));
							break;
					}
				}
				break;
			default:
				break;
		}
	}


	@Override
	protected void onResume() {
		super.onResume();

		// With no connected device the screen closes. finish does not end this method, so the
		// queries below are still submitted.
		if (!SDKUtils.getInstance().isConnect()) {
			finish();
			Log.i("onResumeisConnect", "onResume: " + !SDKUtils.getInstance().isConnect());
		}

		// Each supported feature is queried again on every resume, so the status views refresh
		// after returning from a sub-screen.
		if (SDKUtils.getInstance().isSupportCloseTouch()) {
			queryCloseTouch();
		}

		if (SDKUtils.getInstance().isSupportHighQuality()) {
			queryHighQualityAudio();
		}
		Product product = SDKUtils.getInstance().getCurrentProduct();
		// && binds tighter than ||, so the query runs when the product supports dual connection,
		// or whenever the PID is 22 even with no product entry.
		if (product != null && product.isSupportDualDeviceConnection() || SDKUtils.getInstance().getDeviceInfo().getPID() == 22) {
			queryDualDeviceConnection();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set only for BLE devices in initData; this unhooks the listener registered there.
		if (mOTABleManager != null) {
			mOTABleManager.removeBleEventListener();
		}
	}

	@Override
	protected boolean isUseEventBus() {
		// Opts in to the event bus so that onMessageEvent receives posted events.
		return true;
	}


	/**
	 * 编辑设备名称
	 */
	private void editDeviceName() {
		// The hint shows the current name, input is capped at 20 characters, and the dialog is not
		// cancelable.
		new InputDialog.Builder(this).setTitle(R.string.edit_device_name)
				.setHint(SDKUtils.getInstance().getDeviceInfo().getName()).setMaxLength(20).setCancelable(false)
				.setListener(new InputDialog.OnListener() {

					@Override
					public void onConfirm(BaseDialog dialog, String content) {
						// Empty input sends nothing. LanXun devices use a DeviceCommManager
						// request, BLE devices use a command write, and all others use the RCSP
						// controller. Each success saves the shown name locally and posts
						// DEVICE_NAME_UPDATE.
						if (!TextUtils.isEmpty(content)) {
							if (SDKUtils.getInstance().isLanXun()) {
								BluetoothNameRequest bluetoothNameRequest = new BluetoothNameRequest(content);
								// On this path the dialog closes and the name is saved only when
								// the device completes the request; on timeout nothing happens and
								// the dialog stays open.
								SDKUtils.getInstance().getDeviceCommManager().sendRequest(bluetoothNameRequest, new DeviceCommManager.RequestCallback() {
									@Override
									public void onComplete(Request request, Object response) {
										dialog.dismiss();
										MyUtils.saveDeviceShowName(SDKUtils.getInstance().getDeviceInfo(), content);
										EventUtils.post(EventUtils.DEVICE_NAME_UPDATE, content);
										DialogUtils.showSucceed(MoreSettingActivity.this.getContext(), R.string.modify_ok);
									}

									@Override
									public void onTimeout(Request request) {

									}
								});
								// The return keeps the RCSP path below from also running.
								return;
							} else if (SDKUtils.getInstance().isBle()) {
								// The BLE write gets no acknowledgement here; the name is saved
								// and success is shown right after the write is queued.
								BleManager.getInstance().writeCommonData(BleCommand.setDeviceName(content));
								MyUtils.saveDeviceShowName(SDKUtils.getInstance().getDeviceInfo(), content);
								dialog.dismiss();
								EventUtils.post(EventUtils.DEVICE_NAME_UPDATE, content);
								DialogUtils.showSucceed(MoreSettingActivity.this.getContext(), R.string.modify_ok);
								return;
							}
							// On error the dialog stays open and nothing is saved.
							SDKUtils.getInstance().getRCSPController().configDeviceName(SDKUtils.getInstance().getRCSPController().getUsingDevice(), content, new OnRcspActionCallback<Integer>() {
								@Override
								public void onSuccess(BluetoothDevice device, Integer integer) {
									LogUtils.d("edit_name_success",integer);
									dialog.dismiss();
									MyUtils.saveDeviceShowName(SDKUtils.getInstance().getDeviceInfo(), content);
									EventUtils.post(EventUtils.DEVICE_NAME_UPDATE, content);
									DialogUtils.showSucceed(MoreSettingActivity.this.getContext(), R.string.modify_ok);
								}

								@Override
								public void onError(BluetoothDevice device, BaseError e) {
									LogUtils.d("edit_name_error",e);
								}
							});
						}
					}
				}).show();
	}

	/**
	 * 清除配对
	 */
	private void clearPair() {
		// Confirming sends (0x1A, 0x01) through JL_sendCommand with no callback, so no result is
		// reported.
		new MessageDialog.Builder(getContext()).setMessage(R.string.device_clear_hint)
				.setTitle(R.string.device_clear).setListener(new MessageDialog.OnListener() {

			@Override
			public void onConfirm(BaseDialog dialog) {
				SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 0x1A, (byte) 0x01),
						null);
			}

			@Override
			public void onCancel(BaseDialog dialog) {

			}
		}).show();
	}

	/**
	 * 恢复出厂设置
	 */
	private void resetFactory() {
		// Logged to file and to logcat before the user has confirmed.
		LogUtilFile.writeLog("恢复出厂设置：执行");
		LogUtils.i("恢复出厂设置：执行");
		new MessageDialog.Builder(getContext()).setMessage(R.string.device_reset_hint)
				.setTitle(R.string.device_reset).setListener(new MessageDialog.OnListener() {

			@Override
			public void onConfirm(BaseDialog dialog) {
				// Local EQ presets stored under this device's classic address are deleted first.
				List<EqInfo> eqList = DBUtils.getAllEqList(mDeviceInfo.getClassicsAddress());
				// 删除该设备保存的EQ信息
				for (int i = 0; i < eqList.size(); i++) {
					DBUtils.deleteEq(eqList.get(i));
				}

				LogUtilFile.writeLog("恢复出厂设置：当前设备ID" + mDeviceInfo.getPID());
				LogUtils.i("恢复出厂设置：当前设备ID" + mDeviceInfo.getPID());
				// Known PIDs get a default name restored. PIDs 5 and 25 change only the name
				// stored on the phone; the others go through editDName, which also renames the
				// device.
				if (mDeviceInfo.getPID() == 5) {
					MyUtils.saveDeviceShowName(mDeviceInfo, "HAVIT TW958 PRO");
				}

				if (mDeviceInfo.getPID() == 4) {
					editDName("HAVIT TW906 PRO");
				}

				if (mDeviceInfo.getPID() == 8) {
					editDName("HAVIT LIFE NC01H");
				}

				if (mDeviceInfo.getPID() == 11) {
					editDName("HAVIT LIFE NC02H");
				}

				if (mDeviceInfo.getPID() == 16) {
					editDName("HAVIT LIFE NC02H");
				}

				if (mDeviceInfo.getPID() == 14) {
					editDName("HAVIT H630BT");
					LogUtilFile.writeLog("恢复默认名 HAVIT H630BT");
				}

				if (mDeviceInfo.getPID() == 15) {
					editDName("HAVIT H630BT PRO");
				}

				if (mDeviceInfo.getPID() == 9) {
					editDName("HAVIT LIFE NC01T");
				}

				if (mDeviceInfo.getPID() == 13) {
					editDName("HAVIT SPACE NC01T");
				}

				if (mDeviceInfo.getPID() == 12) {
					editDName("HAVIT OPENBUDS 02A");
				}
				if (mDeviceInfo.getPID() == 18) {
					editDName("HAVIT SPACE NC02H");
				}

				if (mDeviceInfo.getPID() == 17) {
					editDName("HAVIT SPACE NC01H");
				}

				if (mDeviceInfo.getPID() == 19) {
					editDName("HAVIT LIFE 03T");
				}

				if (mDeviceInfo.getPID()==21){
					editDName("HAVIT SPACE S1");
				}
				if (mDeviceInfo.getPID()==22){
					editDName("HAVIT SPACE T1");
				}
				if (mDeviceInfo.getPID()==25){
					MyUtils.saveDeviceShowName(SDKUtils.getInstance().getDeviceInfo(), "HAVIT TW992");
					EventUtils.post(EventUtils.DEVICE_NAME_UPDATE, "HAVIT TW992");
				}

				if (mDeviceInfo.getPID()==26){
					editDName("HAVIT SPACE NC01H");
				}

				// This lookup runs after the PID checks, not instead of them. A PID handled above
				// that Product also knows gets a second rename, with Product's name issued last.
				// JL chips are renamed on the device; other chips are renamed only locally.
				Product product = Product.getProductById(mDeviceInfo.getPID());
				if (product != null) {
					if (product.getChipType() == ChipType.JL) {
						editDName(product.getProductName());
					} else {
						MyUtils.saveDeviceShowName(SDKUtils.getInstance().getDeviceInfo(), product.getProductName());
						EventUtils.post(EventUtils.DEVICE_NAME_UPDATE, product.getProductName());
					}
				}
				// The reset command is sent one second later, after the rename requests have been
				// issued. It goes through the active transport: a LanXun request, a BLE write, or
				// command (0x1B, 0x01).
				Runnable runnable = () -> {
					if (SDKUtils.getInstance().isLanXun()) {
						// 待发送的请求类
						FactoryResetRequest factoryResetRequest = new FactoryResetRequest();
						SDKUtils.getInstance().getDeviceCommManager().sendRequest(factoryResetRequest, new DeviceCommManager.RequestCallback() {
							@Override
							public void onComplete(Request request, Object response) {

								Log.i("co", "onComplete: ");
							}
							@Override
							public void onTimeout(Request request) {
								// 请求超时的回调
							}
						});
						return;
					}else if (SDKUtils.getInstance().isBle()) {
						BleManager.getInstance().writeCommonData(BleCommand.setFactoryReset());
					} else {
						SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 0x1B, (byte) 0x01),
								null);
					}
				};
				postDelayed(runnable, 1000);
				// 解除设备绑定
				if (SDKUtils.getInstance().isBle()) {
					CommonBluetoothUtil.removeBond(SDKUtils.getBluetoothDevice(mDeviceInfo.getClassicsAddress()));
				}
				showDialog();
			}

			@Override
			public void onCancel(BaseDialog dialog) {

			}
		}).show();
	}

	/**
	 * Renames the RCSP controller's device in use. Only on success is the name saved locally and
	 * DEVICE_NAME_UPDATE posted; both outcomes are written to the log file.
	 */
	private void editDName(String productName) {
		SDKUtils.getInstance().getRCSPController()
				.configDeviceName(
						SDKUtils.getInstance().getRCSPController().getUsingDevice(),
						productName,
						new OnRcspActionCallback<Integer>() {
							@Override
							public void onSuccess(BluetoothDevice device, Integer integer) {
								LogUtils.d("edit_name_success", integer);
								LogUtilFile.writeLog("改名成功 " + productName);
								MyUtils.saveDeviceShowName(SDKUtils.getInstance().getDeviceInfo(), productName);
								EventUtils.post(EventUtils.DEVICE_NAME_UPDATE, productName);
							}

							@Override
							public void onError(BluetoothDevice device, BaseError e) {
								LogUtils.d("edit_name_error", e);
								LogUtilFile.writeLog("改名失败 " + productName);
							}
						}

				);
	}

	/**
	 * 查询触控关闭
	 */
	private void queryCloseTouch() {
		// Waits 100 ms on the worker before sending (0x07, 0xff), which spaces it from any command
		// queued ahead of it.
		commandExecutor.execute(() -> {
			sleep(100);
			SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 0x07, (byte) 0xff),
					null);
		});
	}

	/**
	 * 查询双机连接
	 */
	private void queryDualDeviceConnection() {
		// Same pattern, with 0x12, 1 and a one-byte payload of 0xff.
		commandExecutor.execute(() -> {
			sleep(100);
			SDKUtils.getInstance()
					.JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 0x12, (byte) 1, new Byte[]{(byte) 0xff}),
							null);
		});
	}

	/**
	 * 查询高品质音频
	 */
	private void queryHighQualityAudio() {
		// Sends two queries, 0x03 then 0x04, each after 100 ms, so this task holds the worker for
		// at least 200 ms.
		commandExecutor.execute(() -> {
			sleep(100);
			SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 0x03, (byte) 0xff),
					null);
			sleep(100);
			SDKUtils.getInstance().JL_sendCommand(AppConstant.BleProtocol.getCmd((byte) 0x04, (byte) 0xff),
					null);
		});
	}

	/**
	 * An interruption is only printed; the task goes on and sends its command early.
	 */
	private void sleep(long time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void setUiVisibility(DeviceInfo deviceInfo) {
		// Every case sets all seven optional rows, so one call fully decides them; the edit row is
		// not touched here.
		switch (deviceInfo.getPID()) {
			case 10:
				layout_more_guide.setVisibility(View.GONE);
				layout_prompt_volumn.setVisibility(View.VISIBLE);
				layout_high_quality_audio.setVisibility(View.GONE);
				layout_dual_device_connection.setVisibility(View.GONE);
				layout_more_ota.setVisibility(View.VISIBLE);
				layout_close_touch.setVisibility(View.GONE);
				layout_earphone_fit_test.setVisibility(View.GONE);
				break;
			case 21: //S1
				layout_more_guide.setVisibility(View.VISIBLE);
				layout_prompt_volumn.setVisibility(View.GONE);
				layout_high_quality_audio.setVisibility(View.VISIBLE);
				layout_dual_device_connection.setVisibility(View.GONE);
				layout_more_ota.setVisibility(View.VISIBLE);
				layout_close_touch.setVisibility(View.GONE);
				layout_earphone_fit_test.setVisibility(View.GONE);
				break;
			case 22: //T1
				layout_more_guide.setVisibility(View.VISIBLE);
				layout_prompt_volumn.setVisibility(View.VISIBLE);
				layout_high_quality_audio.setVisibility(View.VISIBLE);
				layout_dual_device_connection.setVisibility(View.VISIBLE);
				layout_more_ota.setVisibility(View.GONE);
				layout_close_touch.setVisibility(View.VISIBLE);
				layout_earphone_fit_test.setVisibility(View.VISIBLE);
				break;
			case 25: //tw992
			// PID 26 shares the layout of 25 by falling through.
			case 26:
				layout_more_guide.setVisibility(View.VISIBLE);
				layout_prompt_volumn.setVisibility(View.GONE);
				layout_high_quality_audio.setVisibility(View.GONE);
				layout_dual_device_connection.setVisibility(View.GONE);
				layout_more_ota.setVisibility(View.GONE);
				layout_close_touch.setVisibility(View.GONE);
				layout_earphone_fit_test.setVisibility(View.GONE);
				break;
			case 28:
				layout_more_guide.setVisibility(View.GONE);
				layout_prompt_volumn.setVisibility(View.VISIBLE);
				layout_high_quality_audio.setVisibility(View.GONE);
				layout_dual_device_connection.setVisibility(View.GONE);
				layout_more_ota.setVisibility(View.VISIBLE);
				layout_close_touch.setVisibility(View.GONE);
				layout_earphone_fit_test.setVisibility(View.GONE);
				break;
			// Unlisted PIDs start with only the guide row. When Product knows the PID, its feature
			// flags then decide the other six rows.
			default:
				layout_more_guide.setVisibility(View.VISIBLE);
				layout_prompt_volumn.setVisibility(View.GONE);
				layout_high_quality_audio.setVisibility(View.GONE);
				layout_dual_device_connection.setVisibility(View.GONE);
				layout_more_ota.setVisibility(View.GONE);
				layout_close_touch.setVisibility(View.GONE);
				layout_earphone_fit_test.setVisibility(View.GONE);
				Product product = Product.getProductById(deviceInfo.getPID());
				if (product != null) {
					layout_more_ota.setVisibility(product.isSupportOTA() ? View.VISIBLE : View.GONE);
					layout_prompt_volumn.setVisibility(product.isSupportPromptSoundSetting() ? View.VISIBLE : View.GONE);
					layout_dual_device_connection.setVisibility(product.isSupportDualDeviceConnection() ? View.VISIBLE : View.GONE);
					layout_high_quality_audio.setVisibility(product.isSupportHighQuality() ? View.VISIBLE : View.GONE);
					layout_close_touch.setVisibility(product.isSupportCloseTouch() ? View.VISIBLE : View.GONE);
					layout_earphone_fit_test.setVisibility(product.isSupportFitTest() ? View.VISIBLE : View.GONE);
				}
				break;
		}
	}

	/**
	 * Created in initData and not replaced afterwards.
	 */
	private ExecutorService commandExecutor;

	//蓝牙事件监听
	BleManager.IBleEventListener mBleEventListener = new BleManager.IBleEventListener() {

		@Override
		public void onBleDataNotify(BluetoothDevice device, BleServiceType serviceType, byte[] data) {
			super.onBleDataNotify(device, serviceType, data);
			// Parsing runs on commandExecutor, behind any queued queries. Only a packet of at
			// least 5 bytes starting 0x80 0x93 is read. Bytes are signed, so 1,2,3 gives "1.2.3",
			// but a byte of 0x80 or above prints as a negative number.
			commandExecutor.execute(() -> {
				//版本号查询
				if (data.length >= 5 && data[0] == (byte) 0x80 && data[1] == (byte) 0x93) {
					currentVersionName = data[2] +
							"." +
							data[3] +
							"." + data[4];
					// Hands checkVersion back through postDelayed instead of touching the badge
					// from the worker thread.
					postDelayed(() -> checkVersion(), 0);
				}
			});
		}

	};
	/**
	 * Empty until the server lookups reply.
	 */
	private String guideUrl = "";
	private String instructionUrl = "";
	/**
	 * Newest firmware version from the first lookup; checkVersion compares currentVersionName
	 * against it.
	 */
	private String upgradeVersion = "";
	/**
	 * The device's current version, set either from a BLE version packet or from the JL device
	 * info.
	 */
	private String currentVersionName = "";

	private OTABleManager mOTABleManager;
	private OTAManager mOTAManager;

	/**
	 * Called only after upgradeVersion has been set. BLE devices ask OTABleManager, and the reply
	 * returns through mBleEventListener; other devices read the version from the JL device info.
	 */
	private void queryVersion() {
		if (SDKUtils.getInstance().isBle()) {
			mOTABleManager.getDeviceVersion();
		} else {
			SDKUtils.getInstance().JL_getDeviceInfo(new SDKUtils.DataListener<com.jieli.bluetooth.bean.device.DeviceInfo>() {
				@Override
				public void onSuccess(com.jieli.bluetooth.bean.device.DeviceInfo data) {
					if (data != null) {
						currentVersionName = data.getVersionName();
						if (!TextUtils.isEmpty(currentVersionName)) {
							// For example, "V_0.1.2" becomes "v1.2".
							currentVersionName = currentVersionName.replace("V_0.", "v");
						}
						LogUtils.d("ota_log", currentVersionName);
						checkVersion();
					}
				}

				@Override
				public void onError(String error) {
					// A failure only shows an error; the badge keeps its current state.
					DialogUtils.showError(getContext(), R.string.get_ota_version_error);
				}
			});
		}
	}

	private void checkVersion() {
		LogUtils.d("currentVersionName", currentVersionName);
		LogUtils.d("newVersionName", upgradeVersion);
		// The badge is visible only when MyUtils.checkVersionName returns true for the current and
		// server versions, either of which may still be an empty string.
		if (MyUtils.checkVersionName(currentVersionName, upgradeVersion)) {
			iv_more_ota_status.setVisibility(View.VISIBLE);
		} else {
			iv_more_ota_status.setVisibility(View.GONE);
		}
	}
}
