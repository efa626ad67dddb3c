package unnamed;

import a.g;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.midlet.MIDlet;

public class TownsmenRacing extends MIDlet implements CommandListener, ItemCommandListener
{

 	public static int a_7;
	private static Vector b;
	private static Vector c;
	public static boolean a_3;
	private static A a_4;
 	private static boolean s;
	private static int ak;
	public static int b_2;
	public static E a_6;
	private static Vector d;
	public static byte a_12 = 0;
	public static String a_13 = "";
	public static short[][] c_2 = {{136, 142}, {137, 143}, {138, 144}, {139, 145}, {140, 146}, {141, 147}};
	public static short[][] d_2 = {{87, 93}, {88, 94}, {89, 95}, {90, 96}, {91, 97}, {92, 98}};
	public static boolean f_2 = false;

	public static int h;
	public static int i;
	public static int j;
	public static int[][] a_19;
	public static int l = 72;
	public static int m = 504;
	public static int n = -128;
	public static int o = 448;
	public static byte b_9;
	public static int p = 4;
	public static int r = 0;
	public static int v = 0;
	public static int C = 0;
	public static int D = 0;
	public static int E = 0;
	public static int F = 0;
	public static int G = 0;
	public static int H = 0;
	private static int at = -1;
	public static int[] d_9 = null;
	public static int Q = 0;
	public static byte[] f_6 = null;
	public static int R = 0;
	public static boolean h_3 = false;
	public static String[] b_13 = {""};
	public static int U = 0;
	public static int V = 0;
	public static boolean i_2 = false;
	public static byte l_3 = -1;
	public static byte m_3 = -1;
	public static int X;
	public static byte n_2 = 0;
	public static byte[] g_7;

	public static D a_28;
	public static D[] a_29;
	public static boolean n_3 = false;
	public static boolean o_3 = false;
	public static int Z;
	public static int aa;
	public static byte p_2;
	public static byte q_2;
	public static byte r_2;
	public static int ab;
	public static boolean p_3 = false;
	public static byte s_4;
	public static byte[][] i_4 = new byte[4][2];
	public static int[][] d_11 = {{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}};
	public static boolean r_3 = false;
	public static byte t_3 = 0;
	public static byte u_2 = -1;
	public static byte[] q_4 = {3, 2, 1, 0};

	public static int ac = 260;
	public static int ad = 380;
	public static int ae = 160;
	public static int af = 320;
	public static int ag = ac + (ad - ac) / 2;
	public static int ah = ae + (af - ae) / 2;

	public static int ai = 0;

	public static void C() {

		// These are recomputed on every call so that changes to ac..af take effect. With the
		// defaults the centre is (320, 240).
		ag = ac + (ad - ac) / 2;
		ah = ae + (af - ae) / 2;

		// clamp x into the scroll area
		if (a_28.a_4 < ac) {
			// The world offset and every opponent shift by the same amount as the player, so
			// relative positions on the track are unchanged.
			i += ac - a_28.a_4;
			for (int k = 0; k < ab; k++) {
				a_29[k].a_4 += ac - a_28.a_4;
			}
			a_28.a_4 = ac;
		}
		else if (a_28.a_4 > ad) {
			i -= a_28.a_4 - ad;
			for (int k = 0; k < ab; k++) {
				a_29[k].a_4 -= a_28.a_4 - ad;
			}
			a_28.a_4 = ad;
		}

		// clamp y into the scroll area
		if (a_28.b_2 < ae) {
			j += ae - a_28.b_2;
			for (int k = 0; k < ab; k++) {
				a_29[k].b_2 += ae - a_28.b_2;
			}
			a_28.b_2 = ae;
		}
		else if (a_28.b_2 > af) {
			j -= a_28.b_2 - af;
			for (int k = 0; k < ab; k++) {
				a_29[k].b_2 -= a_28.b_2 - af;
			}
			a_28.b_2 = af;
		
		}

		// scroll step: from speed, halved again on diagonal directions
		int z = a_28.l * 2;
		
		// Odd directions get a quarter of l*2 and even ones a half, never below 1, so easing never
		// stalls at speed 0. For example, l=3 gives 3 on even directions and 1 on odd ones. A
		// direction outside 0..7 keeps the full l*2.
		switch (a_28.e) {
		case 0:
			z = (((z / 2) < (1)) ? (1) : (z / 2));
			break;
		case 1:
			z = (((z / 2 / 2) < (1)) ? (1) : (z / 2 / 2));
			break;
		case 2:
			z = (((z / 2) < (1)) ? (1) : (z / 2));
			break;
		case 3:
			z = (((z / 2 / 2) < (1)) ? (1) : (z / 2 / 2));
			break;
		case 4:
			z = (((z / 2) < (1)) ? (1) : (z / 2));
			break;
		case 5:
			z = (((z / 2 / 2) < (1)) ? (1) : (z / 2 / 2));
			break;	
		
		case 6:
			z = (((z / 2) < (1)) ? (1) : (z / 2));
			break;
		case 7:
			z = (((z / 2 / 2) < (1)) ? (1) : (z / 2 / 2));
			break;
		}
		
		// ease x toward the centre
		if (a_28.a_4 < ag) {
			if (z > ag - a_28.a_4) {
				// The step is capped at the remaining distance so the player lands on the centre
				// instead of overshooting it.
				z = (int) (ag - a_28.a_4);
			}
			a_28.a_4 += z;
			for (int k = 0; k < ab; k++)
				a_29[k].a_4 += z;
			i += z;
		}
		else if (a_28.a_4 > ag) {
			if (z > a_28.a_4 - ag) {
				z = (int) (a_28.a_4 - ag);
			}
			a_28.a_4 -= z;
			for (int k = 0; k < ab; k++)
				a_29[k].a_4 -= z;
			i -= z;
		}

		// ease y toward the centre
		if (a_28.b_2 < ah) {
			if (z > ah - a_28.b_2) {
				z = (int) (ah - a_28.b_2);
			}
			a_28.b_2 += z;
			for (int k = 0; k < ab; k++)
				a_29[k].b_2 += z;
			j += z;
		}
		else if (a_28.b_2 > ah) {
			if (z > a_28.b_2 - ah) {
				z = (int) (a_28.b_2 - ah);
			}
			a_28.b_2 -= z;
			for (int k = 0; k < ab; k++)
				a_29[k].b_2 -= z;
			j -= z;
		}
		
	}

	public static void D() {
		// the player first, then every opponent
		D t = a_28;
		// This runs ab+1 times: the player first, then a_29[0..ab-1]. The i < ab guard keeps the
		// last pass from reading a_29[ab]. With ab=0 only the player is updated.
		int i = 0;
		do {
			a(t);
			i(t);
			j(t);
			g(t);
			h(t);
			l(t);

		 	if (t.r == 11) {
				t.h++;
			 	// h cycles through 0..7 while r is 11.
			 	if (t.h > 7) {
			 		t.h = 0;
			 	}
			}

			if (i < ab) {
				t = a_29[i];
			}
			i++;
		} while (i < ab + 1);
		n();
		
		if (a_28.b != 1)
			n_3 = false;
		
		if (a_28.b != ab + 1)
			o_3 = false;
		
	}

	public static void E() {
		// m() runs on every second call only.
		if (ai > 0) {
			ai--;
		}
		else {
			m();
			ai = 1;
		}
	}

	public static void a(byte[] b1, boolean flag) {
		// Codes 49..57 are the characters '1'..'9' and store the digits 1..9. t_3 must be below
		// b1.length. Without flag, the same slot is overwritten and X is kept.
		switch (X) {
			case 49:
				b1[t_3] = 1;
				if (flag)
					t_3++;
				break;
	
			case 50:
				b1[t_3] = 2;
				if (flag)
					t_3++;
				break;
	
			case 51:
				b1[t_3] = 3;
				if (flag)
					t_3++;
				break;
	
			case 52:
				b1[t_3] = 4;
				if (flag)
					t_3++;
				break;
	
			case 53:
				b1[t_3] = 5;
				if (flag)
					t_3++;
				break;
	
			case 54:
				b1[t_3] = 6;
				if (flag)
					t_3++;
				break;
	
			case 55:
				b1[t_3] = 7;
				if (flag)
					t_3++;
				break;
	
			case 56:
				b1[t_3] = 8;
				if (flag)
					t_3++;
				break;
	
			case 57:
				b1[t_3] = 9;
				if (flag)
					t_3++;
				break;
	
			default:
				break;
		}
		if (flag)
			X = 0;
	}

	public static void F() {
		if (X == 53 && a_28.c != 0 && u_2 == -1) {
			for(int i = 0; i < ab; i++) {
				if (a_29[i].c == 0) {
					a_29[i].c = a_29[i].b;
					a_29[i].b_3 = true;
					// c is taken to be 1..4: 1st place gets d_2=20, 4th gets 5. q_4 awards 3, 2, 1
					// and 0 points in that order.
					a_29[i].d_2 = 20 - 5 * (a_29[i].c - 1);
					a_29[i].l = 1;
					a_29[i].i_2 = 0;
					i(a_29[i]);
					a_29[i].g_2 = 0;
					j(a_29[i]);
					
					
					if (p_3) {
						for (int j = 0; j < ab + 1; j++) {
							if (i_4[j][0] == a_29[i].d) {
								i_4[j][1] += q_4[a_29[i].c - 1];
							}
						}
					}
				}
			}
			// While u_2 is not -1 this block cannot run again, so places and points are given only
			// once.
			u_2 = 30;

			if (p_3) {
				d_11[a_28.d][0]++;
				d_11[a_28.d][1] += q_4[a_28.c - 1];
				v();
				s_4++;
				r();
				// After ten finished races o() runs.
				if (s_4 >= 10) {
					o();
				}
			}
		}
		else if (X == 48) {
			a_3 = true;
		}
		else if (X == 49 || X == 51) {
			if (a_28.s != g_7.length - 1) {
				b_9++;
				// b_9 wraps to 0 at the end of a_5 or at the first -1 entry.
				if (b_9 >= a_28.a_5.length || a_28.a_5[b_9] == -1)
					b_9 = 0;
			}
		}
		else if (n_2 == 0 && a_28.e_2 == 0 && a_28.f_3 == false && a_28.b_3 == false && a_28.s != g_7.length - 1 && a_28.r != 11 ) {
			G();
		}
		X = 0;
	}

	public static void G() {

		switch (X) {
			case -5:
			case -6:
			case 53:
				if ((a_28.e == 2 || a_28.e == 0 || a_28.e == 4 || a_28.e == 6 || g_7[a_28.s] < 4 || g_7[a_28.s] > 11) && a_28.e_3 == false && a_28.r != 11) {
					a_28.d_2 = 75;
					a_28.f_3 = true;
					a_28.h_3 = true;
					Z = a_28.a_4 - (a_19[a_28.s][0] + i);
					aa = a_28.b_2 - (a_19[a_28.s][1] + j);
					
					// This gives the player's 32-pixel cell within the tile. For example, Z=70 and
					// aa=40 give p_2=2, q_2=1 and r_2=6 in a 4x4 grid.
					p_2 = (byte) (Z / 32);
					q_2 = (byte) (aa / 32);
					
					if (p_2 > 3) {
						p_2 = 0;
					}
					if (q_2 > 3) {
						q_2 = 0;
					}
					
					r_2 = (byte) (q_2 * 4 + p_2);
					a_28.u = r_2;
					a_28.f = 1;
				} 
				break;
	
			case -4:
			case 54:
				if (a_28.e == 6) {
					if (a_28.b_2 > j + a_19[a_28.s][1] + 16*4) {
						c(a_28);
						if (!a_28.e_3) {
							a_28.c_3 = true;
						}
					}
				}
				else if (a_28.e == 2) {
					if (a_28.b_2 < j + a_19[a_28.s][1] + 16*4) {
						c(a_28);
						if (!a_28.e_3) {
							a_28.c_3 = true;
						}
					}
				}
				else if (a_28.e == 4) {
					if (a_28.a_4 > i + a_19[a_28.s][0] + 16*4) {
						c(a_28);
						if (!a_28.e_3) {
							a_28.c_3 = true;
						}
					}
				}
				else if (a_28.e == 0) {
					if (a_28.a_4 < i + a_19[a_28.s][0] + 16*4) {
						c(a_28);
						if (!a_28.e_3) {
							a_28.c_3 = true;
						}
					}
				}
				break;
			case -3:
			case 52:
				if (a_28.e == 2) {
					if (a_28.b_2 > j + a_19[a_28.s][1] + 16*4) {
						d(a_28);
						if (!a_28.e_3) {
							a_28.c_3 = true;
						}
					}
				}
				else if (a_28.e == 6) {
					if (a_28.b_2 < j + a_19[a_28.s][1] + 16*4) {
						d(a_28);
						if (!a_28.e_3) {
							a_28.c_3 = true;
						}
					}
				}
				else if (a_28.e == 0) {
					if (a_28.a_4 > i + a_19[a_28.s][0] + 16*4) {
						d(a_28);
						if (!a_28.e_3) {
							a_28.c_3 = true;
						}
					}
				}
				else if (a_28.e == 4) {
					if (a_28.a_4 < i + a_19[a_28.s][0] + 16*4) {
						d(a_28);
						if (!a_28.e_3) {
							a_28.c_3 = true;
						}
					}
				}
				break;
	
			case -2:
			case 56:
				if (((a_28.i_2 == 0 && a_28.g_2 == 0) || (a_28.p != 5 && a_28.r != 4 && a_28.p != 0 && a_28.p != 3 && a_28.p != 2 && a_28.r != 1 && a_28.r != 5)) && !a_28.e_3) {
					a_28.d_2 = 75;
					a_28.l--;
					// Speed is floored at 0, and d_2 drops to 0 on reaching it.
					if (a_28.l <= 0) {
						a_28.l = 0;
						a_28.d_2 = 0;
					}
				}
				break;
	
			case -1:
			case 50:
				if ((a_28.i_2 == 0 && a_28.g_2 == 0) || (a_28.p != 5 && a_28.r != 4 && a_28.p != 0 && a_28.p != 3 && a_28.p != 2 && a_28.r != 11 && a_28.r != 0 && a_28.r != 1 && a_28.r != 5)) {
					a_28.d_2 = 75;
					a_28.l++;
					// The cap is k normally and 4 while r_3 is set.
					if ((a_28.l > a_28.k && r_3 == false) || (a_28.l > 4 && r_3 == true)) {
						if (a_28  == a_28 && r_3 == true)
							a_28.l = 4;
						else
							a_28.l = a_28.k;
					}
				}
				break;
	
			case 55:
			case 57:
				if (a_28.p == -1 && a_28.h_2 <= 0 && a_28.r == -1) {
					a(a_28, a_28.a_5[b_9], true);
				}
				break;
	
			default:
				break;
		}
	}

	public static void H() {
		switch (X) {
		case -5:
		case -6:
		case 53:
			if (d_9[Q] == 5) {
				if (b_2 == 4) {
					a_28.a_5[1] = l_3;
					a_28.a_5[2] = m_3;
					d(1);
				}
				else if (b_2 == 5) {
					d(1);
				}
				a_6.b(8);
			}
			else if (d_9[Q] == 1 || d_9[Q] == 6) {
				// f_6 is read in pairs and R steps by 2. R < length-2 means another pair follows.
				if (R < f_6.length - 2) {
					if (f_6[R] == 5) {
						// When a_12(1) returns false the step is left unchanged.
						if (!a_12(1)) {
							return;
						}
						if (at == -1) {
							a_6.b(8);
						}
					}
					else if (f_6[R] != 3) {
						a_6.b(8);
					}
					R += 2;
					d(f_6[R]);
				}
				else {
					if (f_6[R] == 5) {
						a_12(1);
						return;
					}
					a_6.b(8);
					// The last step ends the series once ten races are done.
					if (s_4 >= 10) {
						p(3);
						a_4.b_2 = false;
						c_2(4);
					}
					else {
						d(1);
					}
				}
			}
			else if (d_9[Q] == 0) {
				// On the first pair, going back leaves through c_2(12).
				if (R > 1) {
					if (R >= 4 && f_6[R] == 5) {
						a_12(-1);
					}
					R -= 2;
					d(f_6[R]);
				}
				else {
					c_2(12);
				}
				a_6.b(8);
			}
			else if (d_9[Q] == 2) {
				h_3 = !h_3;
				
				if (h_3) {
					switch (f_6[R]) {
				
					case 3:
						m(41);
						break;
			
					case 4:
						if (p_3) {
							m(42);
						}
						else {
							m(39);
						}
					break;	
				
					case 5:
						m(44);
						break;
					case 6:
						m(47);
						break;
					case 7:
						m(48);
						break;
					default:
						break;
					}
				}
				
				a_6.b(8);
			}
			else if (d_9[Q] == 3) {
				// Options 3 and 4 reuse the -2/-1 handlers by setting X for the nested call and
				// then restoring it.
				int i = X;
				X = 56;
				H();
				X = i;
			}
			else if (d_9[Q] == 4) {
				int i = X;
				X = 50;
				H();
				X = i;
			}
			f_2 = false;
			break;
		case -4:
		case 54:
			// While h_3 is set, the selection is frozen and up/down scroll V instead.
			if (h_3)
				return;
			// Q wraps around in both directions.
			if (Q >= d_9.length - 1) {
				Q = 0;
			}
			else {
				Q++;
			}
				
			a_6.b(7);
			f_2 = false;
			break;
		case -3:
		case 52:
			if (h_3)
				return;
			if (Q <= 0) {
				Q = d_9.length - 1;
			}
			else {
				Q--;
			}
			a_6.b(7);
			f_2 = false;
			break;
		case -2:
		case 56:
			if (h_3) {
				if (i_2 && b_13.length - V > U) {
					V++;
					f_2 = false;
				}
			}
			else {
				if (f_6[R] == 3) {
					g(1);
				}
				else if (f_6[R] == 5) {
					i(1);
				}
			}
			f_2 = false;
			break;
		case -1:
		case 50:
			if (h_3) {
				if (i_2 && V > 0) {
					V--;
					f_2 = false;
				}
			}
			else {
				if (f_6[R] == 3) {
					g(-1);
				}
				else if (f_6[R] == 5) {
					i(-1);
				}
			}
			f_2 = false;
			break;
		default:
			break;
	
		}

		X = 0;
	}



	public static int d_2() {
		return ak;
	}

	public static boolean a(boolean flag) {
		return s = flag;
	}
	public static int a_13(int i) {
		return ak = i;
	}
	public void startApp() {
		g.a_8.d();
	}

	public TownsmenRacing() {
		g.a_7 = this;
	}
	
}
