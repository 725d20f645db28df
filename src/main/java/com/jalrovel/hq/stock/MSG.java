/*
 * Shared pool of message ids and key codes. EUBase implements it and switches on WM_PAINT,
 * UM_SET_STOCK, UM_GET_STOCK and UM_SETRECT. Marking a field static changes nothing here, because
 * every interface field is implicitly public, static and final.
 */
package com.jalrovel.hq.stock;

interface MSG {
	int ACTION_UP = 2000000;

	static int UM_SETPERIOD = 6025;

	int UM_SORT6X = 6043;
	int UM_INPUTOK = 6050;

	int VK_LBUTTON = 0x01;
	int VK_RBUTTON = 0x02;
	int VK_CANCEL = 0x03;
	int VK_MBUTTON = 0x04; /* NOT contiguous with L & RBUTTON */

	int VK_BACK = 0x08;
	int VK_TAB = 0x09;

	int VK_LEFT = 37;
	int VK_RIGHT = 39;
	/**
	 * VK_UP has the same value as VK_LBUTTON, so a single switch cannot use both as case labels.
	 */
	int VK_UP = 1;
	int VK_DOWN = 40;
	int VK_SPACE = 0x3E;

	/**
	 * VK_PRIOR equals VK_RWIN (92) and VK_NEXT equals VK_APPS (93), so these pairs also cannot
	 * share one switch.
	 */
	int VK_PRIOR = 92;
	int VK_NEXT = 93;
	/**
	 * VK_END and VK_HOME are negative, unlike every other key code here.
	 */
	static int VK_END = -1;
	static int VK_HOME = -2;

	/**
	 * VK_KANA, VK_HANGUL and VK_HANGEUL share 0x15, and VK_HANJA and VK_KANJI share 0x19.
	 */
	int VK_KANA = 0x15;
	int VK_HANGUL = 0x15;
	int VK_HANGEUL = 0x15;
	int VK_JUNJA = 0x17;
	int VK_FINAL = 0x18;
	int VK_HANJA = 0x19;
	int VK_KANJI = 0x19;

	int VK_PRINT = 0x2A;
	static int VK_SNAPSHOT = 0x2C;
	int VK_INSERT = 0x2D;

	int VK_RESYCLE = 0x999;

	static int VK_SEPARATOR = 0x6C;
	int VK_F1 = 0x70;
	int VK_F2 = 0x71;
	int VK_F3 = 0x72;
	int VK_F4 = 0x73;
	int VK_F5 = 0x74;
	int VK_F6 = 0x75;
	int VK_F7 = 0x76;
	int VK_F8 = 0x77;
	int VK_F9 = 0x78;
	int VK_F10 = 0x79;
	int VK_F11 = 0x7A;
	int VK_F12 = 0x7B;
	int VK_F13 = 0x7C;
	int VK_F14 = 0x7D;
	int VK_F15 = 0x7E;
	int VK_F16 = 0x7F;
	int VK_F17 = 0x80;
	int VK_F18 = 0x81;
	int VK_F19 = 0x82;
	int VK_F20 = 0x83;
	int VK_F21 = 0x84;
	int VK_F22 = 0x85;
	int VK_F23 = 0x86;
	int VK_F24 = 0x87;

	static int VK_NUMLOCK = 0x90;
	static int VK_SCROLL = 0x91;

	/**
	 * WM_KEYFIRST has the same value as WM_KEYDOWN, and WM_KEYLAST (0x0108) ends the key range.
	 */
	static int WM_KEYFIRST = 0x0100;
	int WM_KEYDOWN = 0x0100;
	int WM_KEYUP = 0x0101;
	int WM_CHAR = 0x0102;
	int WM_DEADCHAR = 0x0103;
	static int WM_SYSKEYDOWN = 0x0104;
	static int WM_SYSKEYUP = 0x0105;
	static int WM_SYSCHAR = 0x0106;
	static int WM_SYSDEADCHAR = 0x0107;
	int WM_LBUTTONDOWN = 0x0201;
	int WM_LBUTTONUP = 0x0202;
	int WM_LBUTTONDBLCLK = 0x0203;
	int WM_RBUTTONDOWN = 0x0204;
	int WM_RBUTTONUP = 0x0205;
	int WM_RBUTTONDBLCLK = 0x0206;
	int WM_MBUTTONDOWN = 0x0207;
	int WM_MBUTTONUP = 0x0208;
	int WM_MBUTTONDBLCLK = 0x0209;

	static int VK_CONVERT = 28;
	static int VK_NONCONVERT = 29;
	static int VK_ACCEPT = 30;
	static int VK_MODECHANGE = 31;
	static int VK_SELECT = 41;
	static int VK_EXECUTE = 43;
	static int VK_HELP = 47;

	static int VK_APPS = 93;

	static int VK_NUMPAD0 = 96;
	static int VK_NUMPAD1 = 97;
	static int VK_NUMPAD2 = 98;
	static int VK_NUMPAD3 = 99;
	static int VK_NUMPAD4 = 100;
	static int VK_NUMPAD5 = 101;
	static int VK_NUMPAD6 = 102;
	static int VK_NUMPAD7 = 103;
	static int VK_NUMPAD8 = 104;
	static int VK_NUMPAD9 = 105;
	static int VK_DECIMAL = 110;
	int VK_DIVIDE = 111;
	int VK_MULTIPLY = 106;
	int VK_SUBTRACT = 109;
	int VK_ADD = 107;

	static int VK_PAUSE = 0x13;
	static int VK_CAPITAL = 0x14;

	 static int VK_MENU = 18;
	 static int VK_SHIFT = 16;
	 static int VK_CONTROL = 17;
	 static int VK_LWIN = 91;
	 static int VK_RWIN = 92;
	int VK_CLEAR = 12;
	int VK_DELETE = 46;

	 int VK_ESCAPE = 0x1B;


	 int ASYN_HQ_MESSAGE = 4046;
	 int UM_STARTINIT = 5105;
	 int UM_STARTINIT2 = 5106;
	 int UM_GETDATA_ACK = 4045;
	 int UM_UPDATE = 5088;
	 /**
	  * UM_SETRECT packs x and y into wParam and width and height into lParam, 16 bits each.
	  */
	 int UM_SETRECT = 5097;
	 int UM_NOTQ = 1150;
	 /**
	  * UM_SET_STOCK carries the stock number in wParam, with -1 meaning none; UM_GET_STOCK returns
	  * that number.
	  */
	 int UM_SET_STOCK = 5084;
	 int UM_READDATA = 5086;
	 int UM_TQ = 1149;
	 int WM_SETFOCUS = 7;
	 int UM_START = 5107;
	 int UM_START_WT = 5108;
	 int UM_CONNECT_WT = 5109;
	 int UM_GET_STOCK = 5085;

	 int UM_CHANGEZB = 6046;
	 int UM_GPSORT = 6045;
	 int UM_SETDOMAIN = 6044;
	 int UM_DPZST = 6042;
	 int UM_EXIT_HELPDLG = 6060;
	 int UM_HELPINFO = 6059;
	 int UM_CREATEPARAMDLG = 6037;

	 int UM_SETFOCUS = 6061;
	 int UM_SWITCHPERIOD = 6047;
	 int UM_CREATEKEYGUY = 6048;
	 int UM_EXITKEYGUY = 6049;
	 int UM_CREATE_SELFSTOCK = 6056;
	 int UM_EXIT_SELFSTOCK = 6057;
	 int UM_CREATEMENU = 6054;
	 int UM_EXITMENU = 6055;
	 int UM_LASTPAGE = 6082;
	 int UM_NEXTPAGE = 6083;

	 int UM_INITGRID = 7046;

	 int UM_CONSTRUCTPAD = 6064;
	 int WM_PAINT = 15;
	 /**
	  * WM_TIMER is 6038, in the same range as the UM_ messages.
	  */
	 int WM_TIMER = 6038;
	 int WM_USER = 1024;
	int VK_RETURN = 66;

	int UM_DRAWFRAME = 7047;

	/**
	 * WM_MOUSEFIRST has the same value as WM_MOUSEMOVE.
	 */
	static int WM_KEYLAST = 0x0108;
	static int WM_MOUSEFIRST = 0x0200;
	static int WM_MOUSEMOVE = 0x0200;

}
