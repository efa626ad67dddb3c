package unnamed;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.midlet.MIDlet;

/**
 * All state here is static and shared by every D. Z, aa, p_2, q_2 and r_2 are scratch values that
 * each helper overwrites, so read them right after they are computed.
 */
public class TownsmenRacing extends MIDlet implements CommandListener, ItemCommandListener {
   private static Vector b;
   private static Vector c;
   private static A a_4;
   private static boolean s;
   public static int b_2;
   public static boolean[] a_5;
   public static E a_6;
   private static Vector d;
   private static Form a_10;
   public static byte[] a_11;
   public static byte[][] a_15 = {{2, 2, 2, 0, 0, 10}, {1, 3, 2, 1, 0, 12}, {3, 1, 2, 2, 13, 14}, {1, 2, 3, 3, 0, 15}, {2, 3, 1, 4, 0, 16}, {3, 3, 3, 5, 0, 17}};
   public static short[][] b_3 = {{160, 166}, {161, 167}, {162, 168}, {163, 169}, {164, 170}, {165, 171}};
   public static short[][] c_2 = {{136, 142}, {137, 143}, {138, 144}, {139, 145}, {140, 146}, {141, 147}};
   public static short[][] d_2 = {{87, 93}, {88, 94}, {89, 95}, {90, 96}, {91, 97}, {92, 98}};
   public static boolean d_3 = true;
   public static int e_2 = 1;
   public static int f = 0;
   public static boolean e_3 = false;
   public static int h;
   public static int i;
   public static int j;
   public static int[][] a_19;
   public static int k = 0;
   public static int l = 72;
   public static int m = 504;
   /**
    * Each entry is int[5] {kind, 0, 0, length, d.w}, with a_21 as the scratch array for the latest
    * one.
    */
   public static Vector a_20;
   public static int[] a_21;
   public static boolean g_2 = false;
   public static int p = 4;
   public static int[] b_11 = {150, 100, 75, 150, 100, 150};
   public static int q = 0;
   public static int r = 0;
   public static int u = 0;
   public static int w = 641;
   public static int D = 0;
   public static byte h_2 = 0;
   public static boolean h_3 = false;
   public static boolean i_2 = false;
   public static byte n_2 = 0;
   public static byte[] g_7;
   public static byte[][] h_4;
   public static D a_28;
   public static D[] a_29;
   public static boolean n_3 = false;
   public static boolean o_3 = false;
   public static int Y = 0;
   public static int Z;
   public static int aa;
   public static byte p_2;
   public static byte q_2;
   public static byte r_2;
   public static int ab;

   public static void a(D d, byte r) {
      if(d == a_28) {
         p = 4;
      }

      byte modifier = 0;
      d.r = r;
      switch(r) {
      case 0:
         // a_6.b is only called while d lies inside the box from -16 to 656 by -16 to 336.
         if(d.a_4 > -16 && d.a_4 < 656 && d.b_2 > -16 && d.b_2 < 336) {
            a_6.b(16);
         }

         d.l = 1;
         d.i_2 = 20;
         break;
      case 1:
         if(d.a_4 > -16 && d.a_4 < 656 && d.b_2 > -16 && d.b_2 < 336) {
            a_6.b(17);
         }

         d.l = 4;
         d.i_2 = 40;
         d.d_2 = 40;
         a_21 = new int[5];
         a_21[0] = 1;
         a_21[1] = 0;
         a_21[2] = 0;
         a_21[3] = 40;
         a_21[4] = d.w;
         a_20.addElement(a_21);
         break;
      case 2:
         if(d.a_4 > -16 && d.a_4 < 656 && d.b_2 > -16 && d.b_2 < 336) {
            a_6.b(18);
         }

         modifier = 1;
      // Case 2 falls through here with modifier = 1, so only case 12 makes the call with 4.
      case 12:
         if(modifier == 0 && d.a_4 > -16 && d.a_4 < 656 && d.b_2 > -16 && d.b_2 < 336) {
            a_6.b(4);
         }

         if(d.r != 2 && d.r != 12) {
            d.i_2 = 0;
            i(d);
         }

         d.g_2 = 0;
         j(d);
         d.f_3 = false;
         d.d_2 = 0;
         d.l = 0;
         d.e_2 = 12;
         d.c_2 = 0;
         d.h = -1;
         d.i_2 = 12;
         break;
      case 3:
         if(d.a_4 > -16 && d.a_4 < 656 && d.b_2 > -16 && d.b_2 < 336) {
            a_6.b(19);
         }

         d.j = 4;
         d.i_2 = 80;
         break;
      case 4:
         if(d.a_4 > -16 && d.a_4 < 656 && d.b_2 > -16 && d.b_2 < 336) {
            a_6.b(20);
         }

         d.i_2 = 40;
         // waitOverride is false, so case 5 neither records d.p nor starts a g_2 wait.
         a(d, (byte)5, false);
         break;
      case 5:
         if(d.a_4 > -16 && d.a_4 < 656 && d.b_2 > -16 && d.b_2 < 336) {
            a_6.b(21);
         }

         d.l = 4;
         d.j = 4;
         d.i_2 = 40;
         d.d_2 = 40;
         a_21 = new int[5];
         a_21[0] = 1;
         a_21[1] = 0;
         a_21[2] = 0;
         a_21[3] = 40;
         a_21[4] = d.w;
         a_20.addElement(a_21);
         d.b_3 = true;
         break;
      case 6:
      case 7:
         if(d.a_4 > -16 && d.a_4 < 656 && d.b_2 > -16 && d.b_2 < 336) {
            a_6.b(22 + d.d);
         }

         d.i_2 = 40;
         d.b_3 = true;
         break;
      case 8:
         if(d.a_4 > -16 && d.a_4 < 656 && d.b_2 > -16 && d.b_2 < 336) {
            a_6.b(22 + d.d);
         }

         d.i_2 = 10;
         m(d);
         d.b_3 = true;
         break;
      case 9:
         if(d.a_4 > -16 && d.a_4 < 656 && d.b_2 > -16 && d.b_2 < 336) {
            a_6.b(22 + d.d);
         }

         d.i_2 = 40;
         d.b_3 = true;
         break;
      case 10:
         if(d.a_4 > -16 && d.a_4 < 656 && d.b_2 > -16 && d.b_2 < 336) {
            a_6.b(22 + d.d);
         }

         d.i_2 = 10;
         if((d.e == 0 || d.e == 2 || d.e == 4 || d.e == 6 || g_7[d.s] < 4 || g_7[d.s] > 11) && !d.e_3 && d.r != 11) {
            d.d_2 = 75;
            d.f_3 = true;
            d.h_3 = true;
            // index (0..15) of the 32px cell d stands on within its 4x4 segment
            Z = d.a_4 - (a_19[d.s][0] + TownsmenRacing.i);
            aa = d.b_2 - (a_19[d.s][1] + j);
            p_2 = (byte)(Z / 32);
            q_2 = (byte)(aa / 32);
            if(p_2 > 3) {
               p_2 = 0;
            }

            if(q_2 > 3) {
               q_2 = 0;
            }

            r_2 = (byte)(q_2 * 4 + p_2);
            d.u = r_2;
            d.f = 1;
         }

         d.b_3 = true;
         break;
      case 11:
         if(d.a_4 > -16 && d.a_4 < 656 && d.b_2 > -16 && d.b_2 < 336) {
            a_6.b(11);
         }

         d.l = 0;
         d.i_2 = 20;
         d.h = d.e;
         break;
      default:
         break;
      }

   }

   /**
    * This ticks d.i_2 down. In states 6 and 7 it also drops d.l by one every 10 ticks, and it ends
    * the state once d.l is used up or d.i_2 reaches 0.
    */
   public static void i(D d) {
      if(d.i_2 > 0) {
         --d.i_2;
         if((d.r == 6 || d.r == 7) && d.i_2 % 10 == 0) {
            --d.l;
            if(d.l < 1) {
               d.l = 0;
               d.i_2 = 0;
               if(d.r == 7) {
                  if(d.r != 2 && d.r != 12) {
                     d.i_2 = 0;
                     i(d);
                  }

                  d.g_2 = 0;
                  j(d);
                  d.f_3 = false;
                  d.d_2 = 0;
                  d.l = 0;
                  d.e_2 = 12;
                  d.c_2 = 0;
                  d.h = -1;
               }

               d.b_3 = false;
               d.r = -1;
            }
         }
      } else if(d.r != -1) {
         a(d, false);
      }

   }

   public static void a(D d, byte action, boolean waitOverride) {
      if(d == a_28) {
         p = 4;
      }

      byte modifier = 0;
      if(waitOverride && action != -1) {
         d.p = action;
      }

      switch(action) {
      case 0:
         if(d.a_4 > -16 && d.a_4 < 656 && d.b_2 > -16 && d.b_2 < 336) {
            a_6.b(10);
         }

         d.l = 4;
         d.d_2 = 40;
         a_21 = new int[5];
         a_21[0] = 1;
         a_21[1] = 0;
         a_21[2] = 0;
         a_21[3] = 40;
         a_21[4] = d.w;
         a_20.addElement(a_21);
         d.g_2 = 40;
         break;
      case 1:
         if(d.a_4 > -16 && d.a_4 < 656 && d.b_2 > -16 && d.b_2 < 336) {
            a_6.b(11);
         }

         modifier = 1;
      // Case 1 falls through here with modifier = 1, so only case 4 makes the call with 14.
      case 4:
         if(modifier == 0 && d.a_4 > -16 && d.a_4 < 656 && d.b_2 > -16 && d.b_2 < 336) {
            a_6.b(14);
         }

         Z = d.a_4 - (a_19[d.s][0] + TownsmenRacing.i);
         aa = d.b_2 - (a_19[d.s][1] + j);
         // Integer division by 32 gives the column, and anything past 3 is folded to 0; for
         // example, Z = 70 gives 2 and Z = 140 gives 0. Values below -31 still give a negative
         // result.
         p_2 = (byte)(Z / 32);
         q_2 = (byte)(aa / 32);
         if(p_2 > 3) {
            p_2 = 0;
         }

         if(q_2 > 3) {
            q_2 = 0;
         }

         // Row-major cell in a 4x4 grid; for example, column 2 and row 1 give 6.
         r_2 = (byte)(q_2 * 4 + p_2);
         // on curved segments, shift the cell off the inner corner
         if(g_7[d.s] >= 4 && g_7[d.s] <= 11) {
            switch(g_7[d.s]) {
            case 4:
               if(r_2 == 5 || r_2 == 10) {
                  --r_2;
               }
               break;
            case 5:
               if(r_2 == 5 || r_2 == 10) {
                  r_2 -= 4;
               }
               break;
            case 6:
               if(r_2 == 6 || r_2 == 9) {
                  --r_2;
               }
               break;
            case 7:
               if(r_2 == 6 || r_2 == 9) {
                  r_2 += 4;
               }
               break;
            case 8:
               if(r_2 == 6 || r_2 == 9) {
                  ++r_2;
               }
               break;
            case 9:
               if(r_2 == 6 || r_2 == 9) {
                  r_2 -= 4;
               }
               break;
            case 10:
               if(r_2 == 5 || r_2 == 10) {
                  ++r_2;
               }
               break;
            case 11:
               if(r_2 == 5 || r_2 == 10) {
                  r_2 += 4;
               }
               break;
            default:
               break;
            }
         }

         d.q = r_2;
         // Action 1 writes 24 and action 4 writes 27 into the cell; a_10 halves these to 12 and
         // 13, so it returns false for that cell afterwards.
         h_4[d.s][r_2] = (byte)(23 + action);
         d.g_2 = 0;
         break;
      case 2:
         if(d.a_4 > -16 && d.a_4 < 656 && d.b_2 > -16 && d.b_2 < 336) {
            a_6.b(12);
         }

         d.l = 4;
         d.j = 4;
         d.d_2 = 40;
         a_21 = new int[5];
         a_21[0] = 1;
         a_21[1] = 0;
         a_21[2] = 0;
         a_21[3] = 40;
         a_21[4] = d.w;
         a_20.addElement(a_21);
         d.g_2 = 40;
         d.b_3 = true;
         break;
      case 3:
         if(d.a_4 > -16 && d.a_4 < 656 && d.b_2 > -16 && d.b_2 < 336) {
            a_6.b(13);
         }

         d.l = 3;
         d.d_2 = 80;
         a_21 = new int[5];
         a_21[0] = 2;
         a_21[1] = 0;
         a_21[2] = 0;
         a_21[3] = 80;
         a_21[4] = d.w;
         a_20.addElement(a_21);
         d.g_2 = 80;
         break;
      case 5:
         if(d.a_4 > -16 && d.a_4 < 656 && d.b_2 > -16 && d.b_2 < 336) {
            a_6.b(15);
         }

         d.l = 4;
         d.j = 4;
         d.d_2 = 40;
         a_21 = new int[5];
         a_21[0] = 1;
         a_21[1] = 0;
         a_21[2] = 0;
         a_21[3] = 40;
         a_21[4] = d.w;
         a_20.addElement(a_21);
         d.b_3 = true;
         // g_2 is only set for the waited call; the direct call from case 4 of a(D, byte) leaves
         // it untouched.
         if(waitOverride) {
            d.g_2 = 40;
         }
         break;
      default:
         break;
      }

   }

   /**
    * d.h_2 counts down to 0 and then sits at -1. When the g_2 wait is over, the pending action's
    * cooldown starts and the pending slot is cleared.
    */
   public static void j(D d) {
      if(d.h_2 > 0) {
         --d.h_2;
      } else {
         d.h_2 = -1;
      }

      if(d.g_2 > 0) {
         --d.g_2;
      } else if(d.p != -1) {
         d.h_2 = b_11[d.p];
         a(d, true);
      }

   }

   /**
    * Clamps d.l to d.k and d.j to d.i. clearPending chooses whether d.p or d.r is reset to -1.
    */
   public static void a(D d, boolean clearPending) {
      if(d.h > -1) {
         d.h = -1;
      }

      if(d.l > d.k) {
         d.l = d.k;
      }

      if(d.j > d.i) {
         d.j = d.i;
      }

      // These are exactly the states that append to a_20 (r 1, 4 and 5, p 0, 2, 3 and 5), so only
      // they need their entries removed.
      if(d.r == 1 || d.r == 5 || d.p == 0 || d.p == 2 || d.p == 5 || d.r == 4 || d.p == 3) {
         boolean[] remove = new boolean[a_20.size()];
         boolean found = false;

         for(int idx = 0; idx < a_20.size(); ++idx) {
            int[] anim = (int[])a_20.elementAt(idx);
            // Entries are matched by their last slot: 0 means a_28, and 1 to 3 mean a_29[0] to
            // a_29[2]; entries with any other value are never removed here.
            if(anim[4] == 0 && d == a_28 || anim[4] == 1 && d == a_29[0] || anim[4] == 2 && d == a_29[1] || anim[4] == 3 && d == a_29[2]) {
               remove[idx] = true;
               found = true;
            }
         }

         if(found) {
            // A new Vector is built from the kept entries instead of removing in place, so the
            // indices in remove stay aligned with the elements.
            Vector kept = new Vector();

            for(int idx = 0; idx < remove.length; ++idx) {
               if(!remove[idx]) {
                  kept.addElement(a_20.elementAt(idx));
               }
            }

            a_20 = kept;
         }
      }

      d.b_3 = false;
      if(clearPending) {
         d.p = -1;
      } else {
         d.r = -1;
      }

   }

   public static void k(D d) {
      int gap = 0;
      d.k = a_15[d.d][1];
      // gap is d's segment index minus that of the D whose b equals ab + 1. It is 0 when ab is 0,
      // and it is forced to 4 in state p 5 or r 4.
      if(d.p != 5 && d.r != 4) {
         if(ab == 0) {
            gap = 0;
         } else if(a_28.b == ab + 1) {
            gap = d.s - a_28.s;
         } else {
            for(int idx = 0; idx < a_29.length; ++idx) {
               if(a_29[idx].b == ab + 1) {
                  gap = d.s - a_29[idx].s;
               }
            }
         }
      } else {
         gap = 4;
      }

      int chance;
      if(d.s == g_7.length - 1 || d.b == ab + 1 && ab > 0 || d != a_28 && n_3) {
         if(d == a_28) {
            // a_28's chance grows by 5 per Y; for example, Y = 2 gives 15.
            chance = 5 + 5 * Y;
            // Once o_3 is set, the gap < 4 branch below is skipped for every later call.
            o_3 = true;
         } else {
            chance = 0;
            if(d.k == a_15[d.d][1]) {
               d.k = 4;
            }
         }
      } else if(gap < 4 && !o_3) {
         if(d == a_28) {
            chance = 5 + 5 * Y;
         } else {
            chance = 5;
         }
      } else if(d == a_28 && d.p != 5 && d.r != 4) {
         chance = 5 + 5 * Y;
         n_3 = true;
      } else {
         chance = 100;
         if(d.k == a_15[d.d][1]) {
            d.k = 1;
         }
      }

      // This only fires when d is idle (r and p both -1, e_2 == 0) or in state p 5 or r 4; the
      // latter calls m(d) instead of picking state 6 to 10.
      if(a_11(1, 100) <= chance && (d.r == -1 && d.p == -1 && d.e_2 == 0 || d.p == 5 || d.r == 4)) {
         if(d.p != 5 && d.r != 4) {
            switch(a_11(0, 4)) {
            case 0:
               a(d, (byte)6);
               break;
            case 1:
               a(d, (byte)7);
               break;
            case 2:
               a(d, (byte)8);
               break;
            case 3:
               a(d, (byte)9);
               break;
            case 4:
               a(d, (byte)10);
               break;
            default:
               break;
            }
         } else {
            m(d);
         }
      }

   }

   public static void l(D d) {
      if(d.f_2 > 0) {
         --d.f_2;
      } else if(d.f_2 == 0) {
         d.e_3 = false;
         if(d.h != -1) {
            // d.h was copied from d.e in state 11. c(d) repeats until d.e is back to that value.
            while(d.e != d.h) {
               c(d);
            }

            d.h = -1;
         }

         // Setting -1 makes this block run once per countdown.
         d.f_2 = -1;
      }

   }

   /**
    * Visits a_28 and then a_29[0] to a_29[ab - 1], so a_29 needs at least ab entries. a_28 is
    * skipped by the test below.
    */
   public static void m() {
      D d = a_28;
      int count = 0;

      do {
         if(d != a_28 && n_2 == 0 && d.e_2 == 0 && !d.f_3 && !d.b_3 && d.s != g_7.length - 1 && d.p != 1) {
            // This refills d_2 to 75 and raises d.l by one, capped at d.k.
            if((d.d_2 <= 0 || d.l < d.k) && (d.i_2 == 0 && d.g_2 == 0 || d.p != 5 && d.r != 4 && d.p != 0 && d.p != 3 && d.p != 2 && d.r != 11 && d.r != 0 && d.r != 1 && d.r != 5)) {
               d.d_2 = 75;
               ++d.l;
               if(d.l > d.k) {
                  d.l = d.k;
               }
            }

            if(a_10(d) && d.p != 3) {
               // When a_10 is true, 10 percent of the time m(d) is called. Otherwise d reacts only
               // within d.m * 32 / 4 pixels of the cell's far edge; for example, d.m = 2 gives 16
               // px.
               if(a_11(1, 100) <= 10) {
                  m(d);
               } else {
                  Z = d.a_4 - (a_19[d.s][0] + TownsmenRacing.i);
                  aa = d.b_2 - (a_19[d.s][1] + j);
                  p_2 = (byte)(Z / 32);
                  q_2 = (byte)(aa / 32);
                  if(p_2 > 3) {
                     p_2 = 0;
                  }

                  if(q_2 > 3) {
                     q_2 = 0;
                  }

                  r_2 = (byte)(q_2 * 4 + p_2);
                  int edge;
                  if(d.e != 2 && d.e != 6) {
                     if(d.e == 0 || d.e == 4) {
                        edge = j + a_19[d.s][1] + r_2 / 4 * 32;
                        if((d.b_2 >= edge + 32 - d.m * 32 / 4 && d.e == 4 || d.b_2 <= edge + d.m * 32 / 4 && d.e == 0) && (d.e == 0 || d.e == 2 || d.e == 4 || d.e == 6 || g_7[d.s] < 4 || g_7[d.s] > 11) && !d.e_3 && d.r != 11) {
                           d.d_2 = 75;
                           d.f_3 = true;
                           d.h_3 = true;
                           Z = d.a_4 - (a_19[d.s][0] + TownsmenRacing.i);
                           aa = d.b_2 - (a_19[d.s][1] + j);
                           p_2 = (byte)(Z / 32);
                           q_2 = (byte)(aa / 32);
                           if(p_2 > 3) {
                              p_2 = 0;
                           }

                           if(q_2 > 3) {
                              q_2 = 0;
                           }

                           r_2 = (byte)(q_2 * 4 + p_2);
                           d.u = r_2;
                           d.f = 1;
                        }
                     }
                  } else {
                     edge = TownsmenRacing.i + a_19[d.s][0] + r_2 % 4 * 32;
                     if((d.a_4 >= edge + 32 - d.m * 32 / 4 && d.e == 2 || d.a_4 <= edge + d.m * 32 / 4 && d.e == 6) && (d.e == 0 || d.e == 2 || d.e == 4 || d.e == 6 || g_7[d.s] < 4 || g_7[d.s] > 11) && !d.e_3 && d.r != 11) {
                        d.d_2 = 75;
                        d.f_3 = true;
                        d.h_3 = true;
                        Z = d.a_4 - (a_19[d.s][0] + TownsmenRacing.i);
                        aa = d.b_2 - (a_19[d.s][1] + j);
                        p_2 = (byte)(Z / 32);
                        q_2 = (byte)(aa / 32);
                        if(p_2 > 3) {
                           p_2 = 0;
                        }

                        if(q_2 > 3) {
                           q_2 = 0;
                        }

                        r_2 = (byte)(q_2 * 4 + p_2);
                        d.u = r_2;
                        d.f = 1;
                     }
                  }
               }
            } else if(a_11(1, 100) <= 4 || d.d_3) {
               d.d_3 = false;
               m(d);
            }

            // A new waited action is only chosen when nothing is pending, the h_2 cooldown is over
            // and no state is active.
            if(a_11(0, 1) == 1 && d.p == -1 && d.h_2 <= 0 && d.r == -1) {
               byte choice = d.a_5[a_11(0, 2)];
               if(choice != 1 && choice != 4 || d.b != ab + 1 || d.b != ab + 1) {
                  a(d, choice, true);
               }
            }
         }

         if(count < ab) {
            d = a_29[count];
         }

         ++count;
      } while(count < ab + 1);

   }

   public static boolean a_10(D d) {
      Z = d.a_4 - (a_19[d.s][0] + TownsmenRacing.i);
      aa = d.b_2 - (a_19[d.s][1] + j);
      p_2 = (byte)(Z / 32);
      q_2 = (byte)(aa / 32);
      if(p_2 > 3) {
         p_2 = 0;
      }

      if(q_2 > 3) {
         q_2 = 0;
      }

      r_2 = (byte)(q_2 * 4 + p_2);
      // step to the neighbouring cell in the facing direction, possibly into the next segment
      byte wrap = 0;
      switch(d.e) {
      case 0:
         r_2 -= 4;
         if(r_2 < 0) {
            r_2 += 16;
            wrap = 1;
         }
         break;
      case 2:
         if(r_2 == 3 || r_2 == 7 || r_2 == 11 || r_2 == 15) {
            r_2 -= 3;
            wrap = 1;
            break;
         }

         ++r_2;
         break;
      case 4:
         r_2 += 4;
         if(r_2 > 15) {
            r_2 -= 16;
            wrap = 1;
         }
         break;
      case 6:
         if(r_2 == 0 || r_2 == 4 || r_2 == 8 || r_2 == 12) {
            r_2 += 3;
            wrap = 1;
            break;
         }

         --r_2;
         break;
      default:
         break;
      }

      // A wrap always reads the next segment, d.s + 1, whatever the direction, so d.s must not be
      // the last segment; m() only calls this when d.s != g_7.length - 1.
      byte tile = h_4[d.s + (wrap == 1?1:0)][r_2];
      if(tile > -1) {
         // Non-negative tiles are halved, so 2 and 3 both become 1 and are rejected, and the 24
         // and 27 written by a(D, byte, boolean) become 12 and 13, which also fail the test below.
         tile /= 2;
      }

      return tile < 6 && tile != 1 && tile != -1?true:false;
   }
}
