package unnamed;

import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.midlet.MIDlet;

public class TownsmenRacing extends MIDlet implements CommandListener,ItemCommandListener {
  private static Vector b;
  private static Vector c;
	public static boolean a_3;
	public static int b_2;
	public static E a_6;
  private static Vector d;
  public static byte[] a_11;
  public static byte[][] a_15={
      { 2, 2, 2, 0, 0,10 },
      { 1, 3, 2, 1, 0,12 },
      { 3, 1, 2, 2,13,14 },
      { 1, 2, 3, 3, 0,15 },
      { 2, 3, 1, 4, 0,16 },
      { 3, 3, 3, 5, 0,17 }
  };
  public static short[][] a_16={
    {117, 118,  0},
    {151, 152,  1},
    {  8,   9,  2},
    { 30,  31,  3},
    { 81,  82,  4},
    { 76,  77,  5}
  };
	public static byte[] b_6=new byte[60];
	public static short[] b_7=new short[60];
	public static short[] c_4=new short[60];
  public static boolean e_3=false;
  public static boolean f_2=false;
  public static int h;
  public static int i;
	public static int j;
	public static int[][] a_19;
	public static int m=504;
	public static int n=-128;
	public static int o=448;
	public static int p=4;
	public static int[] c_9;
	public static byte c_10=-1;
	public static byte e_4=-1;
  public static Random a_24=new Random();
  private static int[] f_4;
  public static int q=0;
  public static int r=0;
  public static byte[] d_8;
  public static int s_3=0;
  public static Image b_12;
  public static int t=-51;
  public static int v=0;
  public static int D=0;
  public static int I=0;
  public static int J=0;
  private static int aq=0;
  private static int ar=0;
  public static int[] d_9=null;
  public static int Q=0;
  public static boolean h_3=false;
  public static boolean j_2=false;
  public static byte i_3=-1;
  public static byte j_3=-1;
  public static byte k_3=-1;
  public static byte[] g_7;
   public static D a_28;
  public static D[] a_29;
  public static int ab;
  public static boolean p_3=false;
  public static byte s_4;
  public static byte[][] i_4=new byte[4][2];
	public static int[][] d_11={{0,0},{0,0},{0,0},{0,0},{0,0},{0,0}};
	public static byte[] i_5={1,1,1,0,0,0};
	public static byte[] j_4={0,0,0,0,0,0};
  public static byte u_2=-1;
  public static byte[] q_4={3,2,1,0};
  public static Font a_30;
  public static int ac=260;
  public static int ad=380;
  public static int ae=160;
  public static int af=320;

	// Updates race positions and handles racers reaching the last track step.
	public static void n() {
		// With no opponents (ab==0) the player is always first; finishing on the last step of g_7
		// with c==0 runs the finish sequence once, because c is set to 1.
		if(ab==0) {
			a_28.b=1;
			if((a_28.s==g_7.length-1)&&(a_28.c==0)) {
				a_28.c=1;
			  a_28.b_3=true;
			  // Finish bonus by place: 1st gives 20, 2nd 15, 3rd 10, 4th 5.
			  a_28.d_2=20-5*(a_28.c-1);
			  a_28.l=1;
			  a_28.i_2=0;
			  i(a_28);
			  a_28.g_2=0;
			  j(a_28);
		        // The fall-throughs are deliberate and net one shift per direction: 7 gives ac/ad
		        // -60 and ae/af -80, 1 gives +60/-80, 0 gives 0/-80, 5 gives -60/+80, 3 gives
		        // +60/+80, 4 gives 0/+80, 2 gives +60/0, 6 gives -60/0. Adding a break changes
		        // these sums.
		        switch(a_28.e) {
		          case 7:  ac-=60; ad-=60; ac-=60; ad-=60;
		          case 1:  ac+=60; ad+=60;
		          case 0:  ae-=80; af-=80;
		            break;
		          case 2:  ac+=60; ad+=60;
		            break;
		          case 5:  ac-=60; ad-=60; ac-=60; ad-=60;
		          case 3:  ac+=60; ad+=60;
		          case 4:  ae+=80; af+=80;
		            break;
		          case 6:  ac-=60; ad-=60;
		            break;
		        }
			  u_2=30;
			  a_6.b(2);
			}
		} else {
			// Slot 0 is the player (a_28) and slot k is a_29[k-1]. After sorting, c_9 holds the
			// slot at each position, in ascending step order.
			int[] steps=new int[a_29.length+1];
			steps[0]=a_28.s;
			for(int i=1;i<steps.length;i++) {
				steps[i]=a_29[i-1].s;
			}
			c_9=new int[a_29.length+1];
			for(int i=0;i<c_9.length;i++) {
				c_9[i]=i;
			}
			a(steps,c_9);
			// racers on the same step are ordered by their position along the step's direction
			for(int n=steps.length;n>1;--n) {
				for(int i=1;i<n;++i) {
					if(steps[i-1]==steps[i]) {
  					D first;
  					D second;
						if((c_9[i-1]==0)||(c_9[i]==0)) {
							if(c_9[i-1]==0) {
								first=a_28;
								second=a_29[c_9[i]-1];
							} else {
								first=a_29[c_9[i-1]-1];
								second=a_28;
							}
						} else {
  						first=a_29[c_9[i-1]-1];
  						second=a_29[c_9[i]-1];
						}
					  // The tile type of the shared step picks the axis (b_2 or a_4) and the sign
					  // that mean "further ahead".
					  switch(g_7[steps[i]]) {
					    case  0:
					    case  4:
					    case  8:
					    case 12:
					    case 16:
					    case 20:
									if(first.b_2 < second.b_2) {
						    	a(i-1,i,c_9);
					       }
					  	  break;
					    case  1:
					    case  6:
					    case 10:
					    case 14:
					    case 17:
					    case 21:
					    	if(first.b_2 > second.b_2) {
					    	  a(i-1,i,c_9);
					      }
					  	  break;
					    case  2:
					    case  5:
					    case  7:
					    case 15:
					    case 18:
					    case 22:
  								if(first.a_4 < second.a_4) {
  						    	a(i-1,i,c_9);
  					      }
					  	  break;
					    case  3:
					    case  9:
					    case 11:
					    case 13:
					    case 19:
					    case 23:
  								if(first.a_4 > second.a_4) {
  						    	a(i-1,i,c_9);
  					      }
					  	  break;
					  	}
						}
					}
				}
			for(int i=0;i<steps.length;i++) {
				byte l=0;
				if(c_9[i]==0) {
  				// The array is ascending, so the last entry is 1st: place = steps.length - i.
  				a_28.b=(byte)(steps.length-i);
      	  if((a_28.s==g_7.length-1)&&(a_28.c==0)) {
  				a_28.c=(byte)(steps.length-i); l=a_28.c;
  			  a_28.b_3=true;
  			  a_28.d_2=20-5*(a_28.c-1);
  			  a_28.l=1;
  			  a_28.i_2=0;
  			  i(a_28);
  			  a_28.g_2=0;
  			  j(a_28);
            switch(a_28.e) {
              case 7:  ac-=60; ad-=60; ac-=60; ad-=60;
              case 1:  ac+=60; ad+=60;
              case 0:  ae-=80; af-=80;
                break;
              case 2:  ac+=60; ad+=60;
                break;
              case 5:  ac-=60; ad-=60; ac-=60; ad-=60;
              case 3:  ac+=60; ad+=60;
              case 4:  ae+=80; af+=80;
                break;
              case 6:  ac-=60; ad-=60;
                break;
            }
  			  // q_4 gives 3/2/1/0 points for places 1-4, so c must stay within 1..4 and i_4 allows
  			  // at most four slots.
  			  if(p_3) i_4[c_9[i]][1]+=q_4[a_28.c-1];
					a_6.b(2);
					}
  				// Moves the new place past any finished opponent already holding it. This is a
  				// single pass, so the order of a_29 matters.
  				for(int h=0;h<a_29.length;h++) {
  					if((a_29[h].c!=0) && (a_28!=a_29[h])) {
  						if(a_28.c==a_29[h].c) a_28.c++;
  					}
  				}
				} else {
					a_29[c_9[i]-1].b=(byte)(steps.length-i);
      	  if((a_29[c_9[i]-1].s==g_7.length-1)&&(a_29[c_9[i]-1].c==0)) {
  				a_29[c_9[i]-1].c=(byte)(steps.length-i); l=a_29[c_9[i]-1].c;
  			  a_29[c_9[i]-1].b_3=true;
  			  a_29[c_9[i]-1].d_2=20-5*(a_29[c_9[i]-1].c-1);
  			  a_29[c_9[i]-1].l=1;
  			  a_29[c_9[i]-1].i_2=0;
  			  i(a_29[c_9[i]-1]);
  			  a_29[c_9[i]-1].g_2=0;
  			  j(a_29[c_9[i]-1]);
  			  if(p_3) i_4[c_9[i]][1]+=q_4[a_29[c_9[i]-1].c-1];
  				}
  				for(int h=0;h<a_29.length;h++) {
  					if((a_29[h].c!=0) && (a_29[c_9[i]-1]!=a_29[h])) {
  						if(a_29[c_9[i]-1].c==a_29[h].c) a_29[c_9[i]-1].c++;
  					}
  				}
  				// Opponents also step past the player's place, because the loop above skips a_28.
  				if((a_28.c!=0) && (a_29[c_9[i]-1].c==a_28.c)) a_29[c_9[i]-1].c++;
			  }
				// l is the place given before any bump; only reaching ab+1 triggers the
				// end-of-race scoring.
				if(l==ab+1) {
  				u_2=30; if(p_3) {
  				    d_11[a_28.d][0]++; d_11[a_28.d][1]+=q_4[a_28.c-1];
  				    v();
              // o() checks unlocks only from the tenth counted race on.
              s_4++; r(); if(s_4>=10) o();
  				}}
			}
		}
	}

	/**
	 * Unlock checks for the current track (a_28.d) use the player's points in i_4[0][1]. Each flag
	 * is set at most once, and c_10/e_4 record which one changed.
	 */
	public static void o() {
		switch(a_28.d) {
		  case 0:
		    if(i_5[3]!=1) {
		      if(i_4[0][1]>=10) {
		        i_5[3]=1; c_10=3;
		      }
		    }
		    if(j_4[0]!=1) {
		      if(i_4[0][1]>=15) {
		        j_4[0]=1; e_4=0;
		      }
		    }
		    break;
		  case 1:
		    if(i_5[4]!=1) {
		      if(i_4[0][1]>=15) {
		        i_5[4]=1; c_10=4;
		      }
		    }
		    if(j_4[1]!=1) {
		      if(i_4[0][1]>=20) {
		        j_4[1]=1; e_4=1;
		      }
		    }
		    break;
		  case 2:
		    if(i_5[5]!=1) {
		      if(i_4[0][1]>=30) {
		        i_5[5]=1; c_10=5;
		      }
		    }
		    if(j_4[2]!=1) {
		      if(i_4[0][1]>=20) {
		        j_4[2]=1; e_4=2;
		      }
		    }
		    break;
		  case 3:
		    if(j_4[3]!=1) {
		      if(i_4[0][1]>=20) {
		        j_4[3]=1; e_4=3;
		      }
		    }
		    break;
		  case 4:
		    if(j_4[4]!=1) {
		      if(i_4[0][1]>=25) {
		        j_4[4]=1; e_4=4;
		      }
		    }
		    break;
		  case 5:
		    if(j_4[5]!=1) {
		      if(i_4[0][1]>=30) {
		        j_4[5]=1; e_4=5;
		      }
		    }
		    break;
		}
    t();
	}

	public static void m(D racer) {
		if(racer.e==2) {
			// Compares with the step's reference coordinate plus 64. Direction 6 mirrors 2 and 4
			// mirrors 0, and equality calls neither d nor c.
			if(racer.b_2 > j+a_19[racer.s][1]+64) {
				d(racer);
				if(!racer.e_3) racer.c_3=true;
			}
			else if(racer.b_2 < j+a_19[racer.s][1]+64) {
				c(racer);
				if(!racer.e_3) racer.c_3=true;
			}
		}	else if(racer.e==6) {
			if(racer.b_2 < j+a_19[racer.s][1]+64) {
				d(racer);
				if(!racer.e_3) racer.c_3=true;
			}
			else if(racer.b_2 > j+a_19[racer.s][1]+64) {
				c(racer);
				if(!racer.e_3) racer.c_3=true;
			}
		}	else if(racer.e==0) {
			if(racer.a_4 > i+a_19[racer.s][0]+64) {
				d(racer);
				if(!racer.e_3) racer.c_3=true;
			}
			else if(racer.a_4 < i+a_19[racer.s][0]+64) {
				c(racer);
				if(!racer.e_3) racer.c_3=true;
			}
		}	else if(racer.e==4) {
			if(racer.a_4 < i+a_19[racer.s][0]+64) {
				d(racer);
				if(!racer.e_3) racer.c_3=true;
			}
			else if(racer.a_4 > i+a_19[racer.s][0]+64) {
				c(racer);
				if(!racer.e_3) racer.c_3=true;
			}
		}
	}

	/**
	 * Returns an inclusive random value, e.g. a_11(3,5) gives 3, 4 or 5; reversed bounds are
	 * swapped first. range is 0 only when hi-lo+1 overflows.
	 */
	public static int a_11(int lo,int hi) {
	  if(hi<lo) { int tmp=lo;lo=hi;hi=tmp; }//swap
    int range=Math.abs(hi-lo+1);
    if(range==0) return(0);
    return(lo+Math.abs(a_24.nextInt())%range);
	}

	// Sorts the values ascending and applies the same swaps to the second array.
	public static void a(int[] values,int[] order) {
		f_4=values;
		b(0,f_4.length-1,order);
	}

	/**
	 * Hoare-style quicksort around the middle element; every swap goes through a(x,y,order) so
	 * both arrays stay in step.
	 */
	private static void b(int lo,int hi,int[] order) {
		int l=lo;
		int h=hi;
		int p=f_4[(lo+hi)/2];
		while(l<=h) {
			while(f_4[l]<p) l++;
			while(f_4[h]>p) h--;
			if(l<=h) { a(l,h,order); l++; h--; } // swap
		}
		if(lo<h) b(lo,h,order);
		if(l<hi) b(l,hi,order);
	}

	public static void a(int x,int y,int[] order) {
			int i=f_4[x];
			f_4[x]=f_4[y];
			f_4[y]=i;
			if(order!=null) {
				i=order[x];
				order[x]=order[y];
				order[y]=i;
			}
	}

  private static void I() {
  	i_3=0;
  	h(108);
    J();
    if((q!=0) && (q==d_8.length-1)) {
    	
    }
  }

  /**
   * Rebuilds d_8 as the indices of unlocked cars (i_5==1) in order, with r as their count.
   */
  private static void J() {
  	r=0; int i=0;
    for(int k=0;k<i_5.length;k++)
      if(i_5[k]==1) r++;
    d_8=new byte[r];
    for(int k=0;k<i_5.length;k++)
      if(i_5[k]==1) { d_8[i]=(byte)k; i++; }
  }

  /**
   * Moves the selection by ±1, clamped to 0..r-1; the sound plays only when the selection can
   * actually move.
   */
  public static void g(int i) {
    int k=q;
    if(i==1) {
      if(k<=r-2) a_6.b(7);
      if(++k>r-2) q=r-1;
      else q=k;
    }
    if(i==-1) {
      if(k>=1) a_6.b(7);
      if(--k<1) q=0;
      else q=k;
    }
    i_3=(byte)q;
  }

	private static void o(Graphics g) {
		b_6[34]=0;
		// Tiles 8px cells upward from the header bottom over 81 columns (648px ≥ 640). For a font
		// height of 20: rows=5, y=16,8,0,-8.
		int rows=(a_30.getHeight()+4)/8+2;
  	for(int i=1;i<rows;i++) {
	    for(int j=0;j<81;j++) {
			  b_7[34]=(short)(8*j);
			  c_4[34]=(short)(a_30.getHeight()+4-8*i);
			  a(g,34);
			}
		}
	}

	public static void a(Graphics g,int text,int color) {
		String s=a_3(text);
    int w=a(s,a_30);
    int tx=(640-w)/2;
    if(b_2==3) {
      g.setColor(color); g.fillRect(0,0,640,a_30.getHeight()+4);
    } else if(b_2==4) {
      g.setColor(color); g.fillRect(0,0,640,a_30.getHeight()+4);
		} else if(b_2==5) {
      g.setColor(color); g.fillRect(0,0,640,a_30.getHeight()+4);
		} else {
      o(g);
      // Pads the centred box by one eighth of the free width on each side.
      int v=(640-w)/8;
      g.setColor(color); g.fillRect(tx-v,0,w+2*v,a_30.getHeight()+4);
  	}
    // Ids 0..186 go through the positioned text routine; any other id shows text 187, still
    // centred on the width of the requested text.
    if((text>-1)&&(text<187)) {
      a(g,s,aq,ar,2,0,false);
    } else {
    	g.drawString(a_3(187),(640 - w) / 2,160,20);
  	}
	}

	private static void p(Graphics g) {
		g.setColor(0xffc600);
    int i;
		if(h_3) {
			i=0;
		} else {
			i=Q;
		}
		// Bottom-bar slots are 20px wide starting at x=2; h_3 pins the highlight to slot 0.
		g.drawRect(1+1+20*i,298+1,20,20);
	}

  private static void q(Graphics g) {
		g.setColor(0x000000);
		g.drawLine(0,298,640,298);
		g.setColor(0x171f0e);
		g.fillRect(0,299,640,21);
		if(d_9!=null) {
  		for(int i=0;i<d_9.length;i++) {
    		b_6[36]=(byte)d_9[i];
    		b_7[36]=(short)(1+1+20*i);
    		c_4[36]=(short)(298+1+1);
    		a(g,36);
  	  }
  	}
  	p(g);
	}

	private static void a(Graphics g,int frame,int icon,int car,int x,int y) {
    short s=a_16[car][2];
    b_6[frame]=0;
    b_7[frame]=(short)x;
    c_4[frame]=(short)y;
    a(g,frame);
    if((b_2==5)||(b_2==7)) {
      b_6[57]=0;
      b_7[57]=(short)(x+16);
      c_4[57]=(short)(y+61);
      a(g,57);
			if(((a_15[i_3][3]==2)||(j_3==2)||(k_3==2)) && (b_2==5) || ((a_15[i_3][3]==2) && (b_2==7))) { c(g,i_3,2,232,(320+(a_30.getHeight()+4)-159-20)/2); }
			if(((a_15[i_3][3]==0)||(j_3==0)||(k_3==0)) && (b_2==5) || ((a_15[i_3][3]==0) && (b_2==7))) { c(g,i_3,0,232,(320+(a_30.getHeight()+4)-159-20)/2); }
    }
    b_6[icon]=(byte)s;
    b_7[icon]=(short)(x+15);
    c_4[icon]=(short)(y+70);
    a(g,icon);
    if(b_2==3) {
      // Frame 59, index 0 shows the track flag j_4[car] as set. For cars 0-2, a second icon shows
      // whether car car+3 is unlocked, and for car 2 only once j_4[2] is set.
      b_6[59]=(byte)((j_4[car]==1) ? 0 : 1);
      b_7[59]=(short)(x+15+35);
      c_4[59]=(short)(y+70-18-17);
      a(g,59);
       switch(car) {
        case 0: case 1:
        case 2:
        if(car==2) { if(j_4[car]==0) break; }
        b_6[59]=(byte)((i_5[car+3]==1) ? 0 : 1);
        b_7[59]=(short)(x+15+35+11);
        c_4[59]=(short)(y+70-18-17);
        a(g,59);
        break;
      }
    }
	}

  public static int b_6() {
  	int w1=a(a_3(119),a_30);
  	String s=a_3(148);
  	int w2=(w1>a(s,a_30))?w1:a(s,a_30);
  	s=a_3(10);
  	return((w2>a(s,a_30))?w2:a(s,a_30));
  }

	public static void b(Graphics g,int num,int n) {
		// (320+header-179)/2 centres the 159px panel plus 20px below the header; with font height
		// 20 this gives 82.
		int y=(320+(a_30.getHeight()+4)-159-20)/2+61;
    String s=a_3(a_16[num][0]);
		a(g,s,351+(52-a(s,a_30))/2,y-4,0,0xffffff,20);
		int fY=(320+(a_30.getHeight()+4)-159-20)/2+79;
		for(int i=0;i<3;i++) {
    	b_6[46]=(byte)i;
    	b_7[46]=336;
    	c_4[46]=(short)(fY+21*i);
      a(g,46);
    } 
    a(g,a_15[num][0],351,fY+1,52);
    a(g,a_15[num][1],351,fY+1+21,52);
    a(g,a_15[num][2],351,fY+1+42,52);
	}

  public static void a(Graphics g,int l,int x,int y,int w) {
  	// Fill width for level 1..3 with w=52: 17, 34, 50, giving green bars of 15, 32 and 48px. Level
  	// 3 exactly fills the inner black area.
  	int i=(l==3)?w-2:w/3*l;
		g.setColor(0xe57930);
  	g.fillRect(x,y,w,11);
		g.setColor(0x000000);
  	g.fillRect(x+1,y+1,w-2,9);
		g.setColor(0x56ff00);
  	g.fillRect(x+2,y+2,i-2,7);
  }

	public static void b(Graphics r,int l,int c,int ca,int sPos) {
		int num=0;
    if((b_2==3)) {
    	// In state 3 sPos indexes the unlocked list d_8; in state 6 it is the car index itself.
    	num=d_8[sPos];
    } else if((b_2==6)) {
    	num=sPos;
  	}
  	if((e_3) && (f_2)) return;
  	a(r,l,c);
		if(h_3) {
  		j_2=true;
			a(r,false);
  	} else {
 			r.setColor(0x04ad00);
			r.fillRect(0,(a_30.getHeight()+4),640,320);
 			r.setColor(0x0055ee);
			r.fillRect(0,(a_30.getHeight()+4),640,(320+(a_30.getHeight()+4)-159-20)/2-(a_30.getHeight()+4));
	    for(int i=0;i<3;i++) {
  	    for(int j=0;j<11;j++) {
  	      b_6[1]=0;
  	      b_7[1]=(short)(64*j);
  	      c_4[1]=(short)(160+64*i);
    	    a(r,1);
  	    }
  	  }
	    r.drawImage(b_12,0,(320+(a_30.getHeight()+4)-159-20)/2,20);
			c(r);
			a(r,47,35,num,232,(320+(a_30.getHeight()+4)-159-20)/2);
			b(r,num,s_3);
			q(r);
  	}
	}
}
