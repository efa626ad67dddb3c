package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import a.Host;

/**
 * The canvas of the splash, loading and race screens. Its thread ticks the game and paints it
 * into a 640x320 buffer that is kept between frames, since the painters draw only what changed.
 */
public class MainCanvas extends Canvas implements Runnable {
    // the loop ticks and paints only while this is set
    public boolean running;
    private TownsmenRacing midlet;
    // time in ms after which the command is run, 0 = never
    private int time;
    private int command;
    private Image buffer = Image.createImage(640, 320);
    private Thread thread;

    public MainCanvas(TownsmenRacing midlet, int time, int command) {
        this.midlet = midlet;
        this.time = time;
        this.command = command;
    }

    public void start(boolean fullScreen, boolean run) {
        setFullScreenMode(fullScreen);
        running = run;
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public void run() {
        long shown = 0;
        while (!Host.ended) {
            long start = System.currentTimeMillis();
            if (running && isShown()) {
                if (shown == 0) {
                    shown = start;
                }
                if (time > 0 && start - shown >= time) {
                    running = false;
                    midlet.runCommand(command, false);
                    return;
                }
                TownsmenRacing.tick();
                TownsmenRacing.paint(buffer.getGraphics());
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
        graphics.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    protected void keyPressed(int keyCode) {
        midlet.keyPressed(keyCode);
    }

    protected void pointerPressed(int x, int y) {
        midlet.touch(x, y, 1);
    }
}
