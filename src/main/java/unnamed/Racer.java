package unnamed;

/**
 * One racer: position, heading, speed, items and the timers of its effects. TownsmenRacing reads
 * and writes these fields directly; -1 means "none" wherever a field can be unset.
 */
public class Racer {
    // is the player; the view follows this racer
    public boolean isPlayer;
    // role 0..3, 0 = player; row of the turn table
    public byte role;
    // position in screen px
    public int x;
    public int y;
    // three item slots, -1 = empty
    public byte[] items = new byte[3];
    // race position
    public byte position;
    // item use blocked while an effect runs
    public boolean itemsBlocked;
    // finishing place, 0 = still racing
    public byte place;
    // jump height offset
    public int jumpHeight;
    // a wall snap is pending after a turn
    public boolean snapPending;
    // character id 0..5
    public byte character;
    // speed-step timer
    public int speedTimer;
    // pushed back in a collision
    public boolean pushedBack;
    // heading 0..7, 0 = up, clockwise
    public byte heading;
    // knockout countdown
    public int knockout;
    // spinning, not steerable
    public boolean spinning;
    // animation frame 0..2
    public byte frame;
    // spin countdown
    public int spinTimer = -1;
    // jumping
    public boolean jumping;
    public int lightFrame;
    // wait before the pending action starts
    public int actionWait;
    public boolean cellChangeRefused;
    // heading override for drawing
    public byte drawHeading = -1;
    // action cooldown
    public int actionCooldown = -1;
    // set at the start of a jump
    public boolean jumpStarted;
    // base and current armour
    public byte baseArmour;
    public int effectTimer;
    public byte armour;
    // maximum and current speed
    public byte maxSpeed;
    public byte speed;
    // jump length factor
    public byte jumpFactor;
    // jump progress in px, and its value latched in the landing cell
    public int jumpProgress;
    public int landingProgress = -1;
    // pending or active action
    public byte action = -1;
    // last hazard cell taken in this segment
    public byte hazardCell = -1;
    // current effect
    public byte effect = -1;
    // current segment and the furthest one reached in order
    public int segment;
    public int furthestSegment;
    // jump start and landing cells
    public byte jumpStartCell = -1;
    public byte landingCell = -1;
    // owner tag, 0 = player
    public byte owner;
}
