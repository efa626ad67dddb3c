package unnamed;

import a.g;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class TownsmenRacing
	extends MIDlet
	implements CommandListener, ItemCommandListener
{
	public static int		a_7;
	private static Vector	b;
	private static Vector	c;
	private static int		aj;
	public static boolean	a_3;
	private static A	a_4;
	private static boolean	s;
	private static int		ak;
	public static int		b_2;
	public static boolean[]	a_5;
	public static E		a_6;
	private static Displayable	a_8;
	private static List	a_9;
	private static Vector	d;
	private static Form			a_10;
	public static byte[]	a_11;
	public static byte a_12		= 0;
	public static String a_13	= "";
	public static String[][]	a_14	= null;
	public static short[][] b_3 =	{
											{ 160, 166 },
											{ 161, 167 },
											{ 162, 168 },
											{ 163, 169 },
											{ 164, 170 },
											{ 165, 171 }
										};
	public static short[][] c_2 =	{
											{ 136, 142 },
											{ 137, 143 },
											{ 138, 144 },
											{ 139, 145 },
											{ 140, 146 },
											{ 141, 147 }
										};
	public static Image[]	a_18			= new Image[60];
	public static boolean[]	b_4		= new boolean[60];
	public static boolean b_5	= false;
	private static boolean[]	c_3	= new boolean[60];
	public static byte[]	b_6		= new byte[60];
	public static short[]	b_7			= new short[60];
	public static short[]	c_4			= new short[60];
	public static boolean c_6		= false;
	public static boolean d_3		= true;
	public static int d_4 = 0;
	public static int e_2 = 1;
	public static boolean f_2			= false;
	public static int i;
	public static int m = 504;
	public static int q			= 0;
	public static int x = 0;
	public static int A = 0;
	public static int O = 0;
	public static int P = 0;
	public static int Q = 0;
	public static int R = 0;
	public static boolean j_2 = false;
	public static Class a_26;
	public static TownsmenRacing a_27;
	private static boolean t_2 = false;
	public static Image d_10 = null;
	public static Font a_30;
	private boolean u_3;


	private static void a(boolean[] booleans, int param)
	{
		byte bytes[] = new byte[booleans.length];

		// true is stored as 0 and false as 1.
		for (int i = 0; i < booleans.length; i++){bytes[i] = (byte) (booleans[i] ? (byte) 0 : (byte) 1);}
		RecordStore rs = null;

		try
		{
			rs = RecordStore.openRecordStore("BooleanStorage" + param, true);
			// Record ids start at 1, so a record must exist before setRecord(1).
			while (rs.getNumRecords() < 1){rs.addRecord(bytes, 0, 1);}
			rs.setRecord(1, bytes, 0, bytes.length);
		}

		catch (Exception e) {}

		if (rs != null)
		{
			try
			{
				rs.closeRecordStore();
			}

			catch (Exception e) {}
		}
	}

	public static int a(String paramString, Font paramFont)
	{
		int result = 0;

		if (paramString == null) { return 0; }

		for (int i = 0; i < paramString.length(); i++){result += paramFont.charWidth(paramString.charAt(i));}

		return result;
	}

	public static int a()
	{
		InputStream inputStream;

		try
		{
			inputStream = a_26.getResourceAsStream("/ldf");
		}

		catch (Exception e){ return -1; }

		if (inputStream == null){ return -1; }

		try
		{
			inputStream.read();
			a_12 = (byte) inputStream.read();
			// Length bytes are read as signed, so names must be 0..127 bytes. A longer name or the
			// end of the stream makes the size negative and the method returns -1.
			byte bytes[] = new byte[(byte) inputStream.read()];
			inputStream.read(bytes);
			a_13 = new String(bytes);

			if (a_12 == 3)
			{
				byte b = (byte) inputStream.read();
				a_14 = new String[b][2];

				for (int i = 0; i < b; i++)
				{
					byte bytes1[] = new byte[(byte) inputStream.read()];
					inputStream.read(bytes1);
					a_14[i][0] = new String(bytes1);
					byte bytes2[] = new byte[(byte) inputStream.read()];
					inputStream.read(bytes2);
					a_14[i][1] = new String(bytes2);
				}
			}
		}

		catch (Exception e){ return -1; }

		try
		{
			inputStream.close();
		}

		catch (Exception e){ return -1; }

		System.gc();
		return 0;
	}

	private static int a(String paramString)
	{
		int r = 0;

		try
		{
			String lang = null;

			switch (a_12)
			{
				case 0:
				{
					r = -1;
					break;
				}

				case 1:
				{
					lang = a_13;
					break;
				}

				case 2:
				{
					lang = paramString;
					break;
				}

				case 3:
						boolean b = true;

					for (int i = 0; (i < a_14.length) && (b); i++)
					{
						if (a_14[i][0].compareTo(paramString) == 0)
						{
							lang = a_14[i][1];
							b = false;
						}
					}

					break;

			}

			if (r == -1)
			{
				return r;
			}


			if (lang == null)
			{
				lang = a_13;
			}

			InputStream inputStream = a_26.getResourceAsStream("/" + lang + ".lng");

			// Falls back to the default language file when the chosen one is missing.
			if ((inputStream == null) && (lang.compareTo(a_13) != 0))
			{
				inputStream = a_26.getResourceAsStream("/" + a_13 + ".lng");
			}

			if (inputStream == null)
			{
				return -1;
			}

			byte bs[] = new byte[2];
			inputStream.read(bs, 0, 2);
			// The header is a little-endian total length that counts its own two bytes. Bytes
			// 0x10, 0x01 give 272, so 270 bytes are read. Adding 256 and taking % 256 turns a
			// signed byte into 0..255.
			long l = ((((bs[1] + 256) % 256) << 8) | ((bs[0] + 256) % 256)) - 2;

			if (l < 0)
			{
				return -1;
			}

			byte bytes[] = new byte[(int) l];
			inputStream.read(bytes);
			a_11 = bytes;

			try
			{
				inputStream.close();
			}

			catch (Exception e) { return -1; }

			return r;
		}

		catch (Exception e){ return r; }
	}

	public static void a(int param){}

	public static String a_3(int paramInt)
	{
		String result = null;

		if (a_12 == 0) { return "BAADFOOD"; }

		paramInt++;
		int off = paramInt * 2;

		if ((off < 0) || (off >= a_11.length)) { return ""; }

		// Each string is bounded by two little-endian 16-bit offsets in a_11, and the end of entry
		// n is the start of entry n+1. For n = 0, off is 2, start comes from bytes 3-4 and end
		// from bytes 5-6.
		int end = ((((a_11[off + 4] + 256) % 256)) << 8) | ((a_11[off + 3] + 256) % 256);
		int start = ((((a_11[off + 2] + 256) % 256)) << 8) | ((a_11[off + 1] + 256) % 256);
		// only shift after conversion to 'int' acc. to Java Specs
		byte bs[] = new byte[end - start];
		System.arraycopy(a_11, start, bs, 0, bs.length);

		// Byte 0 of a_11 selects the encoding, and any other value returns null.
		switch (a_11[0])
		{
			case 0:
			{
				result = new String(bs, 0, bs.length).replace('\r', '\n');
				break;
			}

			case 2:
				// readUTF expects a big-endian 2-byte length before the modified UTF-8 data, so
				// one is prepended here. If decoding fails, result stays null.
				byte tmpNoUtf[] = new byte[bs.length + 2];
				tmpNoUtf[0] = (byte) (bs.length >>> 8);
				tmpNoUtf[1] = (byte) bs.length;
				System.arraycopy(bs, 0, tmpNoUtf, 2, bs.length);

				try
				{
					result = new DataInputStream(new ByteArrayInputStream(tmpNoUtf)).readUTF().replace('\r', '\n');
				}

				catch (Exception e){}

				break;


			case 1:
				StringBuffer tmpNonUtf = new StringBuffer(bs.length / 2);

				// Characters are little-endian 16-bit pairs, and an odd trailing byte is dropped.
				for (int i = 0; i < (bs.length - 1); i += 2)
				{
					tmpNonUtf.append((char) ((((bs[i + 1] + 256) % 256) << 8) | ((bs[i] + 256) % 256)));
				}

				result = tmpNonUtf.toString().replace('\r', '\n');
				break;
		}

		return result;
	}

	public void destroyApp(boolean param) { g.b(4); g.b(4); }

	public void a_4()
	{
		// x() runs only on the first call.
		if (!u_3)
		{
			u_3 = true;
			x();
		}

		if (a_7 == -1)
			c_2(1);
	}

	public void pauseApp()
	{
		if ((a_7 == 11) && (b_2 == 1))
		{
			a_3 = true;
		}
	}

	public void commandAction(Command paramCommand, Displayable paramDisplayable)
	{
		if (paramDisplayable != a_8) {return; }

		if (paramCommand == List.SELECT_COMMAND)
		{
			// d holds one target per list entry in the same order, so the selected index looks it
			// up.
			if (a_9.getSelectedIndex() > -1)
				b((((Integer) d.elementAt(a_9.getSelectedIndex())).intValue() & 0x3FFF), false);
		}

		else
		{
			b((paramCommand.getPriority() & 0x3FFF), paramCommand.getCommandType() == Command.BACK);
		}
	}

	// Builds the screen with the given id from the packed entry table
	private static Displayable a_5(int param)
	{
		int i;
		int id;
		Displayable displayable = null;
		Item	item		= null;

		// e is read as (id, j) pairs in table order. The low 10 bits of j pick the screen, the low
		// 4 bits of id pick the entry type, and bits 4-13 of id are a text index for a_3. A screen
		// entry (types 0-2) must come before its commands, since type 3 adds to displayable.
		for (i = 0; i < e.length; i += 2)
		{
			id = e[i];
			int j = e[i + 1];

			if (param == (j & 0x3FF))
			{
				switch (id & 0xF)
				{
					case 0:
						displayable = new A(a_27, id >>> 14, (j & 0x3C00) | ((id >> 4) & 0x3FF));
						aj = id;
						break;

					case 1:
						displayable = a_10 = new Form(a_3((id >> 4) & 0x3FF));
						displayable.setCommandListener(a_27);
						new Vector();
						aj = id;
						break;

					case 2:
						int k;

						// Sub-codes 1, 2 and 3 map to Choice.IMPLICIT, EXCLUSIVE and MULTIPLE.
						switch ((id >> 4) & 0xF)
						{
							case 1:
								k = 3;
								break;
							case 2:
								k = 1;
								break;
							case 3:
								k = 2;
								break;

							default:
								k = 0;
						}

						displayable = a_9 = new List(a_3((id >> 8) & 0x3FF), k);
						d = new Vector();
						displayable.setCommandListener(a_27);
						aj = id;
						break;

					case 3:
						int l;

						switch (j >>> 20)
						{
							case 1:
								l = Command.BACK;
								break;

							default:
								l = Command.SCREEN;
						}

						displayable.addCommand(new Command(a_3((id >> 4) & 0x3FF), l,
							((id >>> 24) << 13) | (j & 0x3C00) | ((id >> 14) & 0x3FF)));
						break;

					case 5:
						Image image = null;

						// Image index 255 means no image.
						if ((id >>> 24) != 255)
							image = a_18[id >>> 24];

						if (a_10 != null)
						{
							if (image != null)
							{
								a_10.append(image);
							}

							else
							{
								String s = a_3((id >> 4) & 0x3FF);
								a_10.append(s);
							}
						}

						else if (a_9 != null)
						{
							a_9.append(a_3((id >> 4) & 0x3FF), image);
							d.addElement(new Integer(((id >> 14) & 0x3FF) | (j & 0x3C00)));
						}

						break;

					case 6:
						Alert alert = new Alert(a_3((id >> 4) & 0x3FF));

						if (param == 8)
						{
							// Characters 6 and 7 of the fixed date string give the two-digit year.
							char ac[] = new String("12-04-2006").toCharArray();
							alert.setString("(c) 20" + ac[6] + ac[7] + " " + a_3((id >> 14) & 0x3FF) + "\n"
								+
								((MIDlet) a_27).getAppProperty("MIDlet-Version"));
						}
						else
						{
							alert.setString(a_3((id >> 14) & 0x3FF));
						}

						// The timeout counts in steps of 50 ms, so 40 gives 2000 ms and 0 waits
						// for the user.
						int timeout = (id >>> 24) * 50;
						alert.setTimeout(timeout == 0 ? Alert.FOREVER : timeout);
						displayable = alert;
						break;

					case 7:
						Image image1 = null;

						if ((id >>> 24) != 255)
							image1 = a_18[id >>> 24];

						if (a_10 != null)
						{
							switch ((id >> 14) & 0x3FF)
							{
								case 0:
								default:
									item = new ImageItem(a_3((id >> 4) & 0x3FF), image1, Item.LAYOUT_DEFAULT, a_3((j >> 14) & 0x3FF));
									a_10.append(item);
							}
						}

						break;

					case 8:
						if (a_10 != null)
						{
							item = new StringItem(a_3((id >> 4) & 0x3FF), a_3((j >> 14) & 0x3FF),
								Item.LAYOUT_DEFAULT);
							a_10.append(item);
						}

						break;

					case 9:
						// Type 9 attaches a command to the item created earlier in this same call.
						if (item != null)
						{
							int itemType;
							switch (j >>> 20)
							{
								case 1:
									itemType = Command.BACK;
									break;

								case 2:
									itemType = Command.OK;
									break;

								default:
									itemType = Command.SCREEN;
							}

							item.addCommand(new Command(a_3((id >> 4) & 0x3FF), itemType, ((id >>> 24) << 13) | (j & 0x3C00) | ((id >> 14) & 0x3FF)));
						}
						break;

					case 4:
					default:
						break;
				}

				if (item != null)
					item.setItemCommandListener(a_27);
			}
		}

		return displayable;
	}

	private void q(int param)
	{
		Display.getDisplay(this);
		g.a(a_5(param));
	}

	public void commandAction(Command paramCommand, Item paramItem)
	{
		// Item commands are acted on only while the current screen is a Form, either the standard
		// class or the vendor class named here.
		String s = ((Object) a_8).getClass().getName();
		if (!(s.equals("javax.microedition.lcdui.Form")) && (!(s.equals("com.siemens.mp.lcdui.Form")) ) )
			return;

		b((paramCommand.getPriority() & 0x3FFF), false);
	}

	private static int b_3(int paramInt)
	{
		for (int i = 0; i < b.size(); i++)
		{
			if (((Integer) b.elementAt(i)).intValue() >>> 8 == paramInt) {return i; }
		}

		return -1;
	}

	private static void c(int paramInt1, int paramInt2)
	{
		// An entry packs key << 8 with an 8-bit value, so values must stay within 0..255 or they
		// spill into the key.
		paramInt2 |= paramInt1 << 8;
		int i = b_3(paramInt1);

		if (i == -1)
		{
			b.addElement(new Integer(paramInt2));
		}

		else
		{
			b.setElementAt(new Integer(paramInt2), i);
		}
	}

	private static int c(int paramInt)
	{
		int i = b_3(paramInt);

		// A missing key reads as 0.
		if (i == -1) {return 0; }

		return ((Integer) b.elementAt(i)).intValue() & 0xFF;
	}

	public static void b_4(int paramInt){    c.addElement(new Integer(paramInt)); }

	private static int e()
	{
		// Popping an empty stack throws from lastElement.
		int i =  ((Integer) c.lastElement()).intValue();
		c.removeElement(c.lastElement());

		return i;
	}

	public static void c_2(int state)
	{
		// P() runs while a_7 still holds the old state, and O() runs only after the new one is
		// set.
		P();
		TownsmenRacing.a_7 = state;
		O();
	}

	public static void a(int state, boolean flag)
	{
		P();
		s = flag;
		ak = state;
		a_7 = state;
		O();
	}

	public static void d(int state)
	{
		R();
		TownsmenRacing.b_2 = state;
		f_2 = false;
		Q();
	}

	public static short[] a(InputStream paramInputStream) throws Exception
	{
		byte bs[] = new byte[2];
		paramInputStream.read(bs, 0, 2);
		// A big-endian 16-bit count is followed by that many big-endian shorts, so 0x00, 0x03
		// gives three entries. A count of 32768 or more becomes negative and throws.
		short os[] = new short[(short) ((bs[0] << 8) & 0xff00 | bs[1] & 0xff)];

		for (int i = 0; i < os.length; i++)
		{
			paramInputStream.read(bs, 0, 2);
			os[i] = (short) ((bs[0] << 8) & 0x0000ff00 | bs[1] & 0x000000ff);
		}

		return os;
	}

	public static void b()
	{
		for (int i = 0; i < b_4.length; i++)
		{
			b_4[i] = true;
		}
	}

	public static void c()
	{
		if (b_5) {return; }
		d_3 = true;
		c_6 = true;
		d_4 = 0;
		e_2 = a_18.length;
		InputStream inputStream = null;
		int las = -1;

		for (int i = 0; i < b_4.length; i++)
		{
			if (!b_4[i])
			{
				a_18[i] = null;
				System.gc();
			}

			else
			{
				// las ends as the highest index that is wanted but not loaded, and reading stops
				// there.
				if (a_18[i] == null) {las = i; }
			}
		}

		System.gc();

		try
		{
			if (las >= 0)
			{
				// Without a leading slash the name is resolved relative to the package of a_26.
				inputStream = a_26.getResourceAsStream("i");

				if (inputStream != null)
				{
					short os[] = a(inputStream);

					// Resource "i" holds a size table followed by the image bytes in index order.
					// Every entry before las is either read or skipped by its size, which keeps
					// the stream aligned. A size of zero leaves the slot null.
					for (int i = 0; (i <= las) && (i < os.length); i++)
					{
						if ((!b_4[i]) || (a_18[i] != null))
						{
							inputStream.skip(os[i]);
						}

						else
						{
							short onShort = os[i];

							if (onShort > 0)
							{
								byte bytes[] = new byte[onShort];
								inputStream.read(bytes, 0, bytes.length);
								a_18[i] = Image.createImage(bytes, 0, bytes.length);
							}
						}

						System.gc();
						d_4++;
					}
				}
			}
		}

		catch (Exception e) { }

		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}

				catch (Exception e) { }
			}
		}

		// This is set even when loading fails, so later calls return at once and slots that failed
		// stay null.
		b_5 = true;
	}

	public static void d(){}

	public static void a(Graphics paramGraphics, int paramInt)
	{
		int i = paramInt * 5;
		Image image = a_18[a_17[i + 0]];

		if (image != null)
		{
			short onShort = a_17[i + 1];
			short onShort2 = a_17[i + 2];
			// Each sprite uses five shorts in a_17: image index, frame width, frame height, x
			// offset and y offset. Frames run row by row. A 64x32 sheet with 16x16 frames has 4
			// columns and 2 rows, so frame 5 is column 1, row 1, and the sheet is drawn 16 pixels
			// left and up.
			int j = image.getWidth() / onShort;

			if (j < 1) { j = 1; }

			int k = image.getHeight() / onShort2;

			if (k < 1) { k = 1; }

			int l = b_7[paramInt] + a_17[i + 3];
			int i1 = c_4[paramInt] + a_17[i + 4];
			int j1 = b_6[paramInt] % j;
			int k1 = b_6[paramInt] / j % k;
			paramGraphics.setClip(l, i1, onShort, onShort2);
			paramGraphics.drawImage(image, l - (j1 * onShort), i1 - (k1 * onShort2), 20);
			// Resets the clip to the full 640x320 area for later drawing.
			paramGraphics.setClip(0, 0, 640, 320);
		}
	}

	public static void e_2()
	{
		for (int i = 0; i < c_3.length; i++)
		{
			c_3[i] = true;
		}
	}

	public static void e(int paramInt)
	{
		if ((paramInt >= 0) && (paramInt < c_3.length))
		{
			short onShort = a_17[paramInt * 5 + 0];
			b_4[onShort] = true;
			c_3[paramInt] = true;
		}
	}

	public static void a_6(int paramInt1, int paramInt2)
	{
		if (paramInt1 < paramInt2)
		{
			// Both ends are inclusive, and nothing is marked unless the first index is below the
			// second.
			for (; paramInt1 <= paramInt2; paramInt1++)
			{
				e(paramInt1);
			}
		}
	}

	public static void a(Graphics paramGraphics)
	{
		paramGraphics.setFont(a_30);
		switch (a_7)
		{
			case 1:
			case 2:
			{
				// The splash image is drawn once and then released. Anchor 3 centres it on
				// 320,160.
				if (t_2)
				{
					switch (a_7)
					{
						case 1:
						{
							paramGraphics.setColor(0xffffff);
							paramGraphics.fillRect(0, 0, 640, 320);
							break;
						}
						case 2:
						{
							paramGraphics.setColor(0x00076a);
							paramGraphics.fillRect(0, 0, 640, 320);
							break;
						}
					}

					paramGraphics.drawImage(d_10, 320, 160, 3);
					t_2 = false;
					d_10 = null;
				}
				break;
			}
			case 11:
			{
				if ((!j_2) || (b_2 == 9)){b(paramGraphics);}

				break;
			}
			case 13:
			{
				m(paramGraphics);
				break;
			}
		}
	}
}
