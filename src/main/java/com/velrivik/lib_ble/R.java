package com.velrivik.lib_ble;

public final class R {

	private R() {}

	public final static class attr {

		public final static int mask = 0x7f030298;
		public final static int mask_max = 0x7f030299;
		public final static int mask_progress = 0x7f03029a;
		public final static int image = 0x7f0301f9;

		public final static int Linebackground = 0x7f030006;
		public final static int LineProgressColor = 0x7f030005;
		public final static int Content = 0x7f030003;
		public final static int Text = 0x7f03000e;
		public final static int Linemax = 0x7f030007;
		public final static int LinetextIsDisplayable = 0x7f030009;
		public final static int LinetextColor = 0x7f030008;
		public final static int progress = 0x7f030333;
		public final static int LinetextSize = 0x7f03000a;

		public final static int Batterybackground = 0x7f030000;
		public final static int Batterymax = 0x7f030001;
		public final static int Batteryprogress = 0x7f030002;
		public final static int ProgressColor = 0x7f03000b;

		public final static int DialViewbackground = 0x7f030004;
		public final static int pointer_image = 0x7f030328;

		public final static int max = 0x7f0302c0;
		public final static int roundColor = 0x7f030351;
		public final static int roundProgressColor = 0x7f030353;
		public final static int roundWidth = 0x7f030354;
		public final static int textSize = 0x7f03040d;
		public final static int textIsDisplayable = 0x7f030407;
		public final static int style = 0x7f03039a;
		public final static int textColor = 0x7f0303fa;

		public final static int thermometer_max = 0x7f030415;
		public final static int thermometer_progress = 0x7f030416;
		public final static int thermometer_progressBg = 0x7f030417;
		public final static int thermometer_progressPic = 0x7f030418;

		public final static int maxProgress = 0x7f0302c8;
		public final static int isDisplay = 0x7f030208;
		public final static int progressWidth = 0x7f030338;
		public final static int progressColor = 0x7f030337;
		public final static int progressBGColor = 0x7f030334;
		public final static int color = 0x7f0300e6;
		public final static int size = 0x7f030377;
		public final static int unitSize = 0x7f030458;

		private attr() {}
	}

	public final static class string {
		public final static int HTC = 0x7f0e0009;
		public final static int HTD = 0x7f0e000a;
		public final static int LTC = 0x7f0e0013;
		public final static int LTD = 0x7f0e0014;
		public final static int HV = 0x7f0e000b;
		public final static int LV = 0x7f0e0015;
		public final static int OCC = 0x7f0e001a;
		public final static int OCD = 0x7f0e001b;
		
		public final static int cell = 0x7f0e004f;

		private string() {}
	}

	public final static class id {

		public final static int STROKE = 0x7f080017;
		public final static int FILL = 0x7f080004;

		private id() {}
	}

	public final static class drawable {

		public final static int ic_launcher = 0x7f070081;

		private drawable() {}
	}

	public final static class styleable {

		public static final int[] BatterView = new int[] {

		com.velrivik.lib_ble.R.attr.image,

		com.velrivik.lib_ble.R.attr.mask,

		com.velrivik.lib_ble.R.attr.mask_max,

		com.velrivik.lib_ble.R.attr.mask_progress

		};

		public final static int BatterView_image = 0;

		public final static int BatterView_mask = 1;

		public final static int BatterView_mask_max = 2;

		public final static int BatterView_mask_progress = 3;

		public static final int[] Battery = new int[] {

		com.velrivik.lib_ble.R.attr.Batterybackground,

		com.velrivik.lib_ble.R.attr.Batterymax,

		com.velrivik.lib_ble.R.attr.Batteryprogress,

		com.velrivik.lib_ble.R.attr.ProgressColor

		};

		public final static int Battery_Batterybackground = 0;

		public final static int Battery_Batterymax = 1;

		public final static int Battery_Batteryprogress = 2;

		public final static int Battery_ProgressColor = 3;

		public static final int[] DialView = new int[] {

		com.velrivik.lib_ble.R.attr.DialViewbackground,

		com.velrivik.lib_ble.R.attr.pointer_image

		};

		public final static int DialView_DialViewbackground = 0;

		public final static int DialView_pointer_image = 1;

		public static final int[] RoundProgressBar = new int[] {

		com.velrivik.lib_ble.R.attr.max,

		com.velrivik.lib_ble.R.attr.roundColor,

		com.velrivik.lib_ble.R.attr.roundProgressColor,

		com.velrivik.lib_ble.R.attr.roundWidth,

		com.velrivik.lib_ble.R.attr.style,

		com.velrivik.lib_ble.R.attr.textColor,

		com.velrivik.lib_ble.R.attr.textIsDisplayable,

		com.velrivik.lib_ble.R.attr.textSize

		};

		public final static int RoundProgressBar_max = 0;

		public final static int RoundProgressBar_roundColor = 1;

		public final static int RoundProgressBar_roundProgressColor = 2;

		public final static int RoundProgressBar_roundWidth = 3;

		public final static int RoundProgressBar_style = 4;

		public final static int RoundProgressBar_textColor = 5;

		public final static int RoundProgressBar_textIsDisplayable = 6;

		public final static int RoundProgressBar_textSize = 7;

		public final static int[] Thermometer2 = new int[] {

		com.velrivik.lib_ble.R.attr.thermometer_max,

		com.velrivik.lib_ble.R.attr.thermometer_progress,

		com.velrivik.lib_ble.R.attr.thermometer_progressBg,

		com.velrivik.lib_ble.R.attr.thermometer_progressPic

		};

		public final static int Thermometer2_thermometer_max = 0;

		public final static int Thermometer2_thermometer_progress = 1;

		public final static int Thermometer2_thermometer_progressBg = 2;

		public final static int Thermometer2_thermometer_progressPic = 3;

		public static final int[] Thermometer = new int[] {

		com.velrivik.lib_ble.R.attr.Content,

		com.velrivik.lib_ble.R.attr.LineProgressColor,

		com.velrivik.lib_ble.R.attr.Linebackground,

		com.velrivik.lib_ble.R.attr.Linemax,

		com.velrivik.lib_ble.R.attr.LinetextColor,

		com.velrivik.lib_ble.R.attr.LinetextIsDisplayable,

		com.velrivik.lib_ble.R.attr.LinetextSize,

		com.velrivik.lib_ble.R.attr.Text,

		com.velrivik.lib_ble.R.attr.progress

		};

		public final static int Thermometer_Content = 0;

		public final static int Thermometer_LineProgressColor = 1;

		public final static int Thermometer_Linebackground = 2;

		public final static int Thermometer_Linemax = 3;

		public final static int Thermometer_LinetextColor = 4;

		public final static int Thermometer_LinetextIsDisplayable = 5;

		public final static int Thermometer_LinetextSize = 6;

		public final static int Thermometer_Text = 7;

		public final static int Thermometer_progress = 8;

		public static final int[] RoundProgressBar2 = new int[] {

		com.velrivik.lib_ble.R.attr.color,

		com.velrivik.lib_ble.R.attr.isDisplay,

		com.velrivik.lib_ble.R.attr.maxProgress,

		com.velrivik.lib_ble.R.attr.progressBGColor,

		com.velrivik.lib_ble.R.attr.progressColor,

		com.velrivik.lib_ble.R.attr.progressWidth,

		com.velrivik.lib_ble.R.attr.size,

		com.velrivik.lib_ble.R.attr.unitSize

		};

		public final static int RoundProgressBar2_color = 0;

		public final static int RoundProgressBar2_isDisplay = 1;

		public final static int RoundProgressBar2_maxProgress = 2;

		public final static int RoundProgressBar2_progressBGColor = 3;

		public final static int RoundProgressBar2_progressColor = 4;

		public final static int RoundProgressBar2_progressWidth = 5;

		public final static int RoundProgressBar2_size = 6;

		public final static int RoundProgressBar2_unitSize = 7;

		private styleable() {}
	}
}
