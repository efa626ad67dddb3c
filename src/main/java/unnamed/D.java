package unnamed;

/**
 * One racer: position, heading, speed, items and the timers of its effects. TownsmenRacing reads
 * and writes these fields directly; -1 means "none" wherever a field can be unset.
 */
public class D {
    // is the player; the view follows this racer
    public boolean a;
    // role 0..3, 0 = player; row of the wall table d_6
    public byte a_3;
    // position in screen px
    public int a_4;
    public int b_2;
    // three item slots, -1 = empty
    public byte[] a_5 = new byte[3];
    // race position
    public byte b;
    // item use blocked while an effect runs
    public boolean b_3;
    // finishing place, 0 = still racing
    public byte c;
    // jump height offset
    public int c_2;
    // a wall snap is pending after a turn
    public boolean c_3;
    // character id 0..5
    public byte d;
    // speed-step timer
    public int d_2;
    // pushed back in a collision
    public boolean d_3;
    // heading 0..7, 0 = up, clockwise
    public byte e;
    // knockout countdown
    public int e_2;
    // spinning, not steerable
    public boolean e_3;
    // animation frame 0..2
    public byte f;
    // spin countdown
    public int f_2 = -1;
    // jumping
    public boolean f_3;
    public int g;
    // wait before the pending action starts
    public int g_2;
    public boolean g_3;
    // heading override for drawing
    public byte h = -1;
    // action cooldown
    public int h_2 = -1;
    // set at the start of a jump
    public boolean h_3;
    // base and current armour
    public byte i;
    public int i_2;
    public byte j;
    // maximum and current speed
    public byte k;
    public byte l;
    // jump length factor
    public byte m;
    // jump progress in px, and its value latched in the landing cell
    public int n;
    public int o = -1;
    // pending or active action
    public byte p = -1;
    // last hazard cell taken in this segment
    public byte q = -1;
    // current effect
    public byte r = -1;
    // current segment and the furthest one reached in order
    public int s;
    public int t;
    // jump start and landing cells
    public byte u = -1;
    public byte v = -1;
    // owner tag, 0 = player
    public byte w;
}
