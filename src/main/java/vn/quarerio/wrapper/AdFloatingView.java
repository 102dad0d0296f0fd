package vn.quarerio.wrapper;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A floating icon view that is added to the {@link WindowManager} and drawn over other windows.
 * <p>
 * The icon can be dragged around with one finger.
 */
public class AdFloatingView extends LinearLayout implements View.OnTouchListener, View.OnClickListener {

    public WindowManager.LayoutParams layoutParams;

    public static boolean paused = false;
    public int startX;
    public int startY;
    public double rateX;
    public double rateY;
    public int lastY;
    public float scale;
    public int lastX;
    public double ratioX;
    public double ratioY;
    private final static String serviceKey;


    static {
        // XOR-decodes the service key
        char[] maskChar = "".toCharArray();
        int length = maskChar.length;
        int j = 0;
        if (length == 1 || length > j) {
            do {
                int k;
                switch (j % 5) {
                    case 0:
                        k = 117;
                        break;
                    case 1:
                        k = 95;
                        break;
                    case 2:
                        k = 58;
                        break;
                    case 3:
                        k = 42;
                        break;
                    default:
                        k = 11;
                        break;
                }
                maskChar[j] = (char) (k ^ maskChar[j]);
                j++;
            } while (length > j);
        }

        serviceKey = (new String(maskChar)).intern();
    }

    public boolean dragging;
    private String iconUrl;
    private final WindowManager windowManager;
    private final ImageView iconView;
    private Drawable iconDrawable;
    private final Handler handler = new Handler();

    /**
     * Creating new AdFloatingView object
     *
     * @param context the context used to reach the window manager
     */
    public AdFloatingView(Context context) {
        super(context);

        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        this.setGravity(Gravity.CENTER);

        windowManager = (WindowManager) context.getApplicationContext().getSystemService(serviceKey);
        iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconView.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0));
        addView(iconView);
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.width = Math.min(windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight()) * 10 / 100;
        layoutParams.height = layoutParams.width;
        layoutParams.x = windowManager.getDefaultDisplay().getWidth() - layoutParams.width;
        layoutParams.y = windowManager.getDefaultDisplay().getHeight() / 2 - layoutParams.height * 2;
        iconView.setOnClickListener(this);
        iconView.setOnTouchListener(this);
    }

    static Drawable setIconDrawable(AdFloatingView view, Drawable drawable) {
        view.iconDrawable = drawable;
        return drawable;
    }

    static String getIconUrl(AdFloatingView view) {
        return view.iconUrl;
    }

    static Drawable getIconDrawable(AdFloatingView view) {
        return view.iconDrawable;
    }

    static ImageView getIconView(AdFloatingView view) {
        return view.iconView;
    }

    static WindowManager getWindowManager(AdFloatingView view) {
        return view.windowManager;
    }

    static Handler getUiHandler(AdFloatingView view) {
        return view.handler;
    }

    /**
     * Starts loading the icon from the icon url
     */
    protected void loadIcon() {
        (new IconLoader(this)).start();
    }

    /**
     * Called when the icon is clicked
     *
     * @param view the clicked view
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
            updateFocusable(true);
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (AdFloatingView.paused) {
            // while paused only the lowest bit of the action decides
            return (event.getAction() & 1) != 0;
        }
        int totalDx;
        switch (event.getAction()) {
            default:
                totalDx = lastX - startX;
                break;

            case MotionEvent.ACTION_OUTSIDE:
                updateFocusable(false);
                return true;
        }
        int totalDy = lastY - startY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                startX = lastX;
                startY = lastY;
                return false;

            case MotionEvent.ACTION_UP:
                if (dragging) {
                    updateFocusable(false);
                    dragging = false;
                    return true;
                }
                updateFocusable(false);
                return false;

            case MotionEvent.ACTION_MOVE:
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                // small moves do not start a drag
                if (!dragging && Math.abs(totalDx) < 10 && Math.abs(totalDy) < 10) {
                    return true;
                }
                dragging = true;
                if (event.getPointerCount() == 1) {
                    layoutParams.x += dx;
                    layoutParams.y += dy;
                    windowManager.updateViewLayout(this, layoutParams);
                }
                return true;

            default:
                return true;
        }
    }

    /**
     * This method will be called when to set the icon url for the object
     *
     * @param url is icon's url
     */
    public void setIconUrl(String url) {
        iconUrl = url;
        loadIcon();
    }

    private void updateFocusable(boolean focusable) {
        if (focusable) {
            layoutParams.flags = layoutParams.flags & ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        try {
            windowManager.updateViewLayout(this, layoutParams);
            return;
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * This method will be called when to flashing the icon
     */
    public void blink() {
        handler.post(new BlinkTask(this));
    }

    /**
     * This method will be called when to shake the icon
     */
    public void shake() {
        handler.post(new ShakeTask(this));
    }

    public void showView(boolean visible) {
        handler.post(new VisibilityTask(this, visible));
    }

}
