package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import a.g;

/**
 * The canvas of the splash, loading and race screens. Its thread ticks the game and paints it
 * into a 640x320 buffer that is kept between frames, since the painters draw only what changed.
 */
public class A extends Canvas implements Runnable {
    // the loop ticks and paints only while this is set
    public boolean b_2;
    private TownsmenRacing a;
    // time in ms after which command c is run, 0 = never
    private int b;
    private int c;
    private Image d = Image.createImage(640, 320);
    private Thread e;

    public A(TownsmenRacing midlet, int time, int command) {
        a = midlet;
        b = time;
        c = command;
    }

    public void a(boolean fullScreen, boolean run) {
        setFullScreenMode(fullScreen);
        b_2 = run;
        if (e == null) {
            e = new Thread(this);
            e.start();
        }
    }

    public void run() {
        long shown = 0;
        while (!g.c) {
            long start = System.currentTimeMillis();
            if (b_2 && isShown()) {
                if (shown == 0) {
                    shown = start;
                }
                if (b > 0 && start - shown >= b) {
                    b_2 = false;
                    a.b(c, false);
                    return;
                }
                TownsmenRacing.B();
                TownsmenRacing.a(d.getGraphics());
                repaint();
                serviceRepaints();
            }
            long wait = 80 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException ex) {
            }
        }
    }

    protected void paint(Graphics graphics) {
        graphics.drawImage(d, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    protected void keyPressed(int keyCode) {
        a.n(keyCode);
    }

    protected void pointerPressed(int x, int y) {
        a.a(x, y, 1);
    }
}
