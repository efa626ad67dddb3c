package unnamed;

import a.g;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public class TownsmenRacing extends MIDlet implements CommandListener, ItemCommandListener {

	public static int a_7; // current screen id
	private static Vector b;
	private static Vector c;
	private static int aj; // screen state bits: low nibble = screen kind, next nibble = selection mode
	public static boolean a_3;
	private static A a_4; // game screen
	private static boolean s;
	public static int b_2;
	public static boolean[] a_5; // option flags
	public static E a_6;
	private static Displayable a_8; // displayable currently shown
	private static List a_9; // list of the current screen
	private static Vector d;
	private static Form a_10; // form of the current screen

	public static short[][] a_16 = {
			{117, 118, 0}, {151, 152, 1}, {8, 9, 2}, {30, 31, 3},
			{81, 82, 4}, {76, 77, 5}
	};
	public static short[][] b_3 = {
			{160, 166}, {161, 167}, {162, 168}, {163, 169}, {164, 170}, {165, 171}
	};
	public static short[][] c_2 = {
			{136, 142}, {137, 143}, {138, 144}, {139, 145}, {140, 146}, {141, 147}
	};
	public static short[][] d_2 = {
			{87, 93}, {88, 94}, {89, 95}, {90, 96}, {91, 97}, {92, 98}
	};
	public static boolean[]   b_4 = new boolean[60];
	public static byte[]      b_6 = new byte[60]; // sprite frame
	public static short[]     b_7 = new short[60]; // sprite X location
	public static short[]     c_4 = new short[60]; // sprite Y location

	public static int      e_2    = 1;
	public static int      f      = 0;
	public static boolean  e_3    = false;
	public static boolean  f_2    = false; // text panel already painted

	public static String b_8;
	public static String c_7;
	public static int h;
	public static int i;
	public static int j;

	public static int[][] a_19;
	public static int k = 0;
	public static int l = 72;
	public static Vector a_20;
	public static int[] a_21;
	public static String d_5;
	public static byte b_9;

	public static int p = 4;

	public static Image a_22;
	private static String g_3;
	public static int q = 0, u = 0;
	public static int w = 641, x = 0;
	public static int y = 0, z = 641;
	public static int A = 0, B = 0;
	public static int E = 0;
	public static int O = 0, P = 0;
	public static String f_7; // header text of the text panel
	public static String[] b_13 = {""}; // lines of the text panel
	public static int U = 0, V = 0; // visible line count, first visible line
	public static boolean i_2 = false; // text panel can scroll
	public static int W = 0;
	public static boolean j_2 = false; // frame of the text panel must be redrawn

	public static Class a_26;
	public static TownsmenRacing a_27;

	public static boolean l_2 = true;
	public static byte i_3 = -1;

	public static byte l_3 = -1;
	public static byte m_3 = -1;

	private static boolean t_2 = false;
	public static Image d_10 = null;

	public static byte[] g_7;
	public static byte[][] h_4;

	public static D a_28;
	public static D[] a_29;

	public static int ab;
	public static boolean p_3 = false, q_3 = false;
	public static byte s_4;
	public static byte[][] i_4 = new byte[4][2];

	public static int[][] d_11 = {{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}};

	public static byte[] i_5 = {1, 1, 1, 0, 0, 0};

	public static byte u_2 = -1;

	public static Font a_30;

	public static void a(Graphics graphics, boolean withHeader) {        // paints the text panel
		if (e_3 && f_2) {
			return;
		}

		int rows = U;
		int offset = 0;

		// With fewer lines than U, only those lines are drawn and the panel is pushed down by the
		// unused rows; for example U=8, 5 lines and a 12-pixel font give offset 36.
		if (b_13.length < U) {
			rows = b_13.length;
			offset = (U - b_13.length) * a_30.getHeight();
		}

		// The frame, side bars and icons are redrawn only when j_2 is set. The flag is cleared
		// afterwards, so later calls repaint only the text area.
		if (j_2) {
			if (withHeader) {
				e(graphics);
				f(graphics);
				g(graphics);

				graphics.setColor(0);
				graphics.fillRect(0, 0, 200, 320);
				graphics.fillRect(440, 0, 640, 320);

				graphics.fillRect(0, 0, 640, 0);
				graphics.fillRect(0, 320, 640, 320);

				h(graphics);
				i(graphics);
				j(graphics);
				k(graphics);
				l(graphics);
			}

			// frame corners
			b_6[27] = 0;
			// Sprite slot 27 is overwritten for each corner, so every frame and position must be
			// drawn before the next one is set.
			b_7[27] = 20;
			c_4[27] = (short) (5 + offset);
			a(graphics, 27);

			b_6[27] = 1;
			b_7[27] = 613;
			c_4[27] = (short) (5 + offset);
			a(graphics, 27);

			b_6[27] = 3;
			b_7[27] = 20;
			c_4[27] = 230;
			a(graphics, 27);

			b_6[27] = 2;
			b_7[27] = 613;
			c_4[27] = 230;
			a(graphics, 27);

			graphics.setColor(0);
			graphics.drawLine(27, 5 + offset, 613, 5 + offset);
			graphics.drawLine(27, 236, 613, 236);
			graphics.drawLine(20, 12 + offset, 20, 229);
			graphics.drawLine(619, 12 + offset, 619, 229);

			b_6[29] = 0;
			b_7[29] = 540;
			c_4[29] = 235;
			a(graphics, 29);

			b_6[35] = i_3;
			b_7[35] = 540;
			c_4[35] = 235;
			a(graphics, 35);

			b_6[28] = 0;
			b_7[28] = 560;
			c_4[28] = 236;
			a(graphics, 28);

			j_2 = false;
		}

		// The text area is cleared on every call, so old lines never show through after scrolling.
		graphics.setColor(0xffffff);
		graphics.fillRect(27, 6 + offset, 586, 230 - offset);
		graphics.fillRect(21, 12 + offset, 598, 218 - offset);

		graphics.setColor(0);
		if (withHeader) {
			// Centers the sprite in a 32-pixel cell using the two a_17 entries of its 5-entry
			// record; a value of 20 gives padding 6.
			int xPad = (32 - a_17[b_14[W][2] * 5 + 1]) / 2;
			int yPad = (32 - a_17[b_14[W][2] * 5 + 2]) / 2;

			b_6[b_14[W][2]] = (byte) b_14[W][3];
			b_7[b_14[W][2]] = (short) (27 + xPad);
			c_4[b_14[W][2]] = (short) (12 + yPad + offset);
			a(graphics, b_14[W][2]);
			graphics.drawString(f_7, 79, 12 + (32 - a_30.getHeight()) / 2 + offset, Graphics.TOP | Graphics.LEFT);
		}

		// scroll arrows
		if (i_2 && V > 0) {
			graphics.drawLine(611, 12 + a_30.getHeight() * (withHeader ? 3 : 0) + 3,
					617, 12 + a_30.getHeight() * (withHeader ? 3 : 0) + 3);
			graphics.drawLine(612, 12 + a_30.getHeight() * (withHeader ? 3 : 0) + 2,
					616, 12 + a_30.getHeight() * (withHeader ? 3 : 0) + 2);
			graphics.drawLine(613, 12 + a_30.getHeight() * (withHeader ? 3 : 0) + 1,
					615, 12 + a_30.getHeight() * (withHeader ? 3 : 0) + 1);
			graphics.drawLine(614, 12 + a_30.getHeight() * (withHeader ? 3 : 0),
					614, 12 + a_30.getHeight() * (withHeader ? 3 : 0));
		}
		// The down arrow shows only while lines remain below the visible window.
		if (i_2 && b_13.length - V > U) {
			graphics.drawLine(611, 12 + a_30.getHeight() * ((withHeader ? 3 : 0) + U) - 3,
					617, 12 + a_30.getHeight() * ((withHeader ? 3 : 0) + U) - 3);
			graphics.drawLine(612, 12 + a_30.getHeight() * ((withHeader ? 3 : 0) + U) - 2,
					616, 12 + a_30.getHeight() * ((withHeader ? 3 : 0) + U) - 2);
			graphics.drawLine(613, 12 + a_30.getHeight() * ((withHeader ? 3 : 0) + U) - 1,
					615, 12 + a_30.getHeight() * ((withHeader ? 3 : 0) + U) - 1);
			graphics.drawLine(614, 12 + a_30.getHeight() * ((withHeader ? 3 : 0) + U),
					614, 12 + a_30.getHeight() * ((withHeader ? 3 : 0) + U));
		}

		// Lines are drawn from V onward, so V + rows must not exceed b_13.length.
		for (int line = 0; line < rows; line++) {
			graphics.drawString(b_13[line + V], 27, 8 + a_30.getHeight() * (line + (withHeader ? 3 : 0)) + offset, Graphics.TOP | Graphics.LEFT);
		}
		// With e_3 set, later calls return at once until f_2 is cleared.
		f_2 = true;
	}

	public void x() {
		a_26 = getClass();
		a_27 = this;

		System.out.println("Compiled on 12-04-2006");

		y();
		b_8 = a_3(106);
		c_7 = a_3(121) + " " + a_3(111);
		d_5 = a_3(121) + " " + a_3(112);
		g_3 = a_3(109);

		a_7 = -1;
		b_2 = -1;

		c = new Vector();
		b = new Vector();
		a_5 = a(1, 2);

		a_6 = new E();
		a_6.a(a_7);

		a_30 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		if (b(4)) {
			u();
		}
		if (b(2)) {
			w();
		}
	}

	public static void y() {
		a(a());

		// The locale is uppercased when present; a null locale is passed on unchanged after the
		// default table is loaded.
		String locale = System.getProperty("microedition.locale");
		if (locale != null) locale = locale.toUpperCase();
		a(a(locale));
	}

	private static void O() {
		Displayable next = null;
		Thread t = null;
		// When s is set, screen 13 is forced. An existing game screen is reused, and only its b_2
		// flag is set.
		if (s) {
			t = new B();
			a_7 = 13;
			if (a_4 == null) {
				a_4 = (A) a_5(a_7);
				a_4.a(true, true);
			} else {
				a_4.b_2 = true;
			}
			next = a_4;
		} else if (a_7 != 11) {
			next = a_5(a_7);
		}
		switch (a_7) {
		case 1:
			t_2 = true;
			try {
				d_10 = Image.createImage("/icon90.png");
			} catch (Exception e) {
			}
			((A) next).a(true, true);
			break;
		case 2:
			t_2 = true;
			try {
				d_10 = Image.createImage("/icon91.png");
			} catch (Exception e) {
			}
			((A) next).a(true, true);
			a_6.b(0);
			break;
		case 4:
			i_4 = new byte[4][2];
			if (c != null) {
				c.removeAllElements();
			}
			break;
		case 5:
		{
			a_10.append("\n\n");

			if (b(2)) {
				w();
				int[] percent = new int[6];
				for (int j = 0; j < percent.length; j++) {
					if (d_11[j][0] != 0) {
						// Values are stored as 1000 + d_11[j][1]*100/d_11[j][0] so the string
						// always has four digits, and chars 1..3 print as "x,yy"; for example {8,
						// 3} gives 1037, shown as "0,37", and {8, 8} gives 1100, shown as "1,00".
						// Integer division truncates.
						percent[j] = 1000 + d_11[j][1] * 100 / d_11[j][0];
					} else {
						percent[j] = 1000;
					}
				}

				int[] percentsOrder = new int[6];
				for (int j = 0; j < percentsOrder.length; j++) {
					percentsOrder[j] = j;
				}

				// The loop below reads percent[j] together with percentsOrder[j], so the two
				// arrays must stay index-aligned after this call.
				a(percent, percentsOrder);

				int index = 1;
				for (int j = percent.length - 1; j >= 0; j--) {
					// Entries with i_5 zero are left out, and the shown numbering counts only
					// listed entries.
					if (i_5[percentsOrder[j]] != 0) {
						char[] percentChars = new String("" + percent[j]).toCharArray();

						a_10.append(" " + index + ". " + a_3(a_16[percentsOrder[j]][0]) + "\n  " + a_3(116) + ": " + d_11[percentsOrder[j]][1] + "\n  " + a_3(123) + ": " + d_11[percentsOrder[j]][0] + "\n  " + a_3(5) + ": " + percentChars[1] + "," + percentChars[2] + percentChars[3] + "\n\n");
						index++;
					}
				}
				// This leaves the switch so the all-zero list below is not appended as well.
				break;
			}
			int index = 1;
			for (int j = 0; j < d_11.length; j++) {
				if (i_5[j] != 0) {
					a_10.append(" " + index + ". " + a_3(a_16[j][0]) + "\n  " + a_3(116) + ": 0\n  " + a_3(123) + ": 0\n  " + a_3(5) + ": 0,00\n\n");
					index++;
				}
			}
			break;
		}
		case 6:
			a_9.setSelectedFlags(a_5);
			break;
		case 8:
		{
			// Characters 8 and 9 of the date string give the two year digits printed after "20".
			char[] dateChars = new String("12-04-2006").toCharArray();
			StringItem item = new StringItem(null, "(c) 20" + dateChars[8] + dateChars[9] + ",\n"
					+ a_3(184) + "\n" + a_3(3) + "\n" + a_27.getAppProperty("MIDlet-Version"));
			a_10.append(item);
			break;
		}
		case 11:
			b();
			e_2();
			c();

			if (a_4 == null) {
				a_4 = (A) a_5(a_7);
				a_4.a(true, true);
			} else {
				a_3 = false;
				a_4.b_2 = true;
			}

			a_3 = false;
			next = a_4;

			if (b_2 != 2) {
			}
			break;
		case 18:
			if (!p_3) {
				i_4 = new byte[4][2];
				a_9.setTitle(a_3(157));
			}
			break;
		case 21:
			for (int j = 0; j < 10; j++) {
				a_9.append(a_3(18 + j), null);
				// d must be non-null here, because P() sets it to null whenever a list screen is
				// left.
				d.addElement(new Integer(18));
			}
			break;
		case 24:                             // help screen
		{
			String helpString = a_3(123) + "\n" + "\n" +
					a_3(112) + ": " + a_3(113) + "\n" +
					a_3(56) + ": " + a_3(79) + "\n" +
					a_3(57) + ": " + a_3(80) + "\n" +
					a_3(58) + ": " + a_3(1) + "\n" +
					a_3(55) + ": " + a_3(7) + "\n" +
					a_3(54) + ": " + a_3(52) + "\n" +
					a_3(115) + ": " + a_3(153) + "\n" +
					a_3(114) + ": " + a_3(150) + "\n" +
					a_3(111) + ": " + a_3(106) + " / " + a_3(15) + "\n" +
					a_3(110) + ": " + a_3(14) + "\n\n\n" +
					a_3(78) + "\n" + "\n" +
					a_3(112) + ", " + a_3(54) + ": " + a_3(126) + "\n" +
					a_3(56) + ": " + a_3(128) + "\n" +
					a_3(57) + ": " + a_3(129) + "\n" +
					a_3(58) + ": " + a_3(130) + "\n" +
					a_3(55) + ": " + a_3(127) + "\n" +
					a_3(110) + ": " + a_3(14);

			a_10.append(helpString);
			break;
		}
		case 26:
			for (int j = 0; j < 6; j++) {
				a_10.append("\n\n");
				a_10.append(a_3(a_16[j][0]));
				a_10.append("\n" + a_3(a_16[j][1]));
			}
			break;
		case 27:
			for (int j = 0; j < 6; j++) {
				a_10.append("\n\n");
				a_10.append(a_3(b_3[j][0]));
				a_10.append("\n" + a_3(b_3[j][1]));
			}
			break;
		case 28:
			for (int j = 0; j < 6; j++) {
				a_10.append("\n\n");
				a_10.append(a_3(c_2[j][0]));
				a_10.append("\n" + a_3(c_2[j][1]));
			}
			break;
		case 29:
			for (int j = 0; j < 6; j++) {
				a_10.append("\n\n");
				a_10.append(a_3(d_2[j][0]));
				a_10.append("\n" + a_3(d_2[j][1]));
			}
			break;
		case 31:
			a_10.append("\n\n" + a_3(30) + " - " + a_3(175) + "\n" + a_3(81) + " - " + a_3(176) + "\n" +
					a_3(76) + " - " + a_3(177) + "\n" + a_3(160) + " - " + a_3(178) + "\n" +
					a_3(161) + " - " + a_3(179) + "\n" + a_3(162) + " - " + a_3(180) + "\n" +
					a_3(163) + " - " + a_3(181) + "\n" + a_3(164) + " - " + a_3(182) + "\n" +
					a_3(165) + " - " + a_3(183));
			break;
		default:
			break;
		}

		if (next != null) {
			// The stored selection is restored only on a non-empty list in selection mode 1. It is
			// clamped to the last item, and a failing setSelectedIndex is ignored.
			if ((next instanceof List) && ((aj >> 4 & 0xF) == 1) && ((List) next).size() > 0) {
				int selected = c(a_7);
				if (selected >= ((List) next).size()) {
					selected = ((List) next).size() - 1;
				}
				try {
					((List) next).setSelectedIndex(selected, true);
				} catch (Exception e) {
				}
			}

			g.a(next);

			a_8 = next;
		}

		// The thread is started only after the new displayable has been handed to g.a().
		if (t != null) {
			t.start();
		}

		System.gc();
	}

	/**
	 * Runs when a screen is left. It saves the option flags from screen 6, then releases the form
	 * or the list according to the low nibble of aj.
	 */
	private static void P() {
		switch (a_7) {
		case 1:
		case 2:
			System.gc();
			break;
		case 6:
			a_9.getSelectedFlags(a_5);
			if (!a_5[0]) {
				a_6.a();
			}
			a(a_5, 1);
			break;
		case 11:
			a_6.a();
			break;
		default:
			break;
		}

		switch (aj & 0xF) {
			case 1: // form screen
				a_10 = null;
				break;

			case 2: // list screen
				// The list selection is saved before a_9 is dropped, and only when selection mode
				// 1 is set.
				if ((a_9 != null) && ((aj >> 4 & 0xF) == 1)) {
					c(a_7, a_9.getSelectedIndex());
				}
				a_9 = null;
				d = null;
				break;

			default:
				break;
		}
	}

	public void b(int command, boolean fromItem) {
		// Bits 0x400 and 0x800 mark the command kind, and the low 10 bits carry a screen id or
		// argument in the range 0..1023. 0x400 is checked first, so it wins if both bits are set.
		if ((command & 0x400) != 0) {
			b_4(a_7);
			c_2(command & 0x3ff);
			return;
		}

		if ((command & 0x800) != 0) {
			q(command & 0x3ff);
			return;
		}

		if ((command & 0x3ff) == 6) {
			c(a_7, 0);
			// Clearing bits 4..7 turns off the selection mode, so P() does not store the selection
			// when leaving this screen.
			aj &= ~0xf0;
			c_2(e());
			return;
		}

		switch (command & 0x3ff) {
		case 1:
			destroyApp(true);
			break;
		case 2:
			// q_3 is true only when the first list item is chosen.
			if (a_9.getSelectedIndex() == 0) {
				q_3 = true;
			} else {
				q_3 = false;
			}

			if (!p_3 && q_3) {
				c_2(21);
				break;
			}
			s_4 = 0;
			a(11, true);
			break;
		case 5:
			s();
			i_3 = i_4[0][0];
			a(11, true);
			break;
		case 7:
			p(2);
			// Statistics are reset to a fresh 6x2 zero table before the results screen is shown.
			d_11 = new int[6][2];
			c_2(5);
			break;
		case 8:
			// Round data is dropped before System.gc() so it can be collected. a_4 must be
			// non-null at this point.
			b_9 = 0;
			u_2 = -1;
			d();

			a_22 = null;
			a_28 = null;
			a_29 = null;

			g_7 = null;
			h_4 = null;
			a_19 = null;

			a_20 = null;
			a_21 = null;

			l_2 = true;

			a_4.b_2 = false;

			System.gc();

			c_2(4);
			break;
		case 14:
			ab = a_9.getSelectedIndex();
			p_3 = false;
			c_2(18);
			break;
		case 15:
			ab = 3;
			p_3 = true;

			if (b(3)) {
				c_2(17);
				break;
			}
			c_2(18);
			break;
		case 16:
			l_3 = -1;
			m_3 = -1;
			p(3);
			i_4 = new byte[4][2];
			c_2(18);
			break;
		case 17:
			if (p_3) {
				c_2(16);
				break;
			}
			c_2(19);
			break;
		case 18:
			s_4 = (byte) a_9.getSelectedIndex();
			a(11, true);
			break;
		case 20:
			c_2(23);
			break;
		case 21:
			c_2(24);
			break;
		case 22:
			c_2(25);
			break;
		case 23:
			c_2(26);
			break;
		case 24:
			c_2(30);
			break;
		case 25:
			c_2(27);
			break;
		case 26:
			c_2(28);
			break;
		case 27:
			c_2(29);
			break;
		case 28:
			c_2(31);
			break;
		case 29:
			c_2(5);
			break;
		default:
			break;
		}
	}

	/**
	 * Same sequence as A(), but a_6 covers 27..59 instead of 0..35.
	 */
	public static void z() {
		d();

		System.gc();
		b();
		e_2();
		a_6(27, 59);
		c();
	}

	public static void A() {
		d();

		System.gc();
		b();
		e_2();
		a_6(0, 35);
		c();
	}

}
