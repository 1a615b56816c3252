/*
 * Records touches as DrawBean items and paints them on a transparent view. Finished items in
 * drawList are drawn into an offscreen layer bitmap, and onDraw paints the item under the finger
 * over that layer. add paints only the new item; undo, redo, clear and setPathData repaint the
 * whole layer. The layer exists only once onSizeChanged gets a positive size, and items stored
 * before then are painted at that moment. Each item carries its own color and widths, so changing
 * the pen affects only later items.
 */
package com.elvitro.drawingboard.weight.drawboard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.elvitro.drawingboard.R;
import com.elvitro.drawingboard.bean.DrawBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent drawing surface: whatever lies behind it (the background image) shows through,
 * and the eraser clears the board's own pixels. Every drawn item is kept as a DrawBean, so the
 * drawing can be undone, redone, stored as JSON and rebuilt from it. Path and eraser items keep
 * their touch points in pathList as "x,y" strings; a text item keeps its text there.
 */
public class DrawBoardView extends View {
    /**
     * Each number is stored in the item's drawMode and so ends up in the saved JSON; an item with
     * any other number is drawn as nothing.
     */
    public static final int MODE_PATH = 1;
    public static final int MODE_LINE = 3;
    public static final int MODE_RECT = 4;
    public static final int MODE_OVAL = 5;
    public static final int MODE_TEXT = 7;
    public static final int MODE_BITMAP = 8;
    public static final int MODE_ERASER = 9;

    /**
     * Items in drawing order; undo takes the last one.
     */
    private final List<DrawBean> drawList = new ArrayList<>();
    /**
     * Undone items, the latest last, so redo brings them back in reverse order of undoing; add,
     * clear and setPathData empty it.
     */
    private final List<DrawBean> redoList = new ArrayList<>();
    /** The item under the finger, drawn over the finished ones until the finger lifts. */
    private DrawBean current;
    private int drawMode = MODE_PATH;
    /**
     * Read by Color.parseColor when the item is drawn, so it must be a form that accepts, such as
     * "#AARRGGBB".
     */
    private String penColor = "#FF000000";
    /**
     * Stroke width for pen, lines and shapes, and the base of the text size.
     */
    private float penSize = 6;
    private float eraserSize = 10;
    /** The finished items, drawn once each; rebuilt after undo, redo, clear and setPathData. */
    private Bitmap layer;
    private Canvas layerCanvas;
    private Bitmap stamp;
    /**
     * Shared by every drawItem call, which resets it first so that no setting carries over from
     * one item to the next.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    public DrawBoardView(Context context) {
        super(context);
    }

    public DrawBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPenColor(String penColor) {
        this.penColor = penColor;
    }

    public void setPenRawSize(int size) {
        this.penSize = size;
    }

    public void setEraserStrokeWidth(int width) {
        this.eraserSize = width;
    }

    public void setDrawMode(int drawMode) {
        this.drawMode = drawMode;
    }

    /**
     * Returns the live list; serialised with Gson, it gives the JSON that setPathData reads back.
     */
    public List<DrawBean> getDrawList() {
        return drawList;
    }

    public void undo() {
        if (!drawList.isEmpty()) {
            redoList.add(drawList.remove(drawList.size() - 1));
            // An item cannot be taken back off the bitmap, so the whole layer is repainted from
            // the remaining items.
            redraw();
        }
    }

    public void redo() {
        if (!redoList.isEmpty()) {
            drawList.add(redoList.remove(redoList.size() - 1));
            redraw();
        }
    }

    public void clear() {
        drawList.clear();
        // Redo is emptied too, so nothing cleared can come back.
        redoList.clear();
        redraw();
    }

    /**
     * Replaces the drawing with the items of json (a list of DrawBean as getDrawList gives it);
     * null or empty json leaves an empty board.
     */
    public void setPathData(String json) {
        drawList.clear();
        redoList.clear();
        if (!TextUtils.isEmpty(json)) {
            // The TypeToken keeps the element type, so the items come back as DrawBean objects and
            // not as maps.
            List<DrawBean> items = new Gson().fromJson(json, new TypeToken<List<DrawBean>>() {
            }.getType());
            // fromJson can give null, for example for the JSON text null.
            if (items != null) {
                drawList.addAll(items);
            }
        }
        redraw();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // createBitmap throws on a zero width or height, so the old layer is kept until the view
        // has a real size.
        if (w > 0 && h > 0) {
            // A size change needs a new bitmap, and every item is painted into it again.
            layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layer);
            redraw();
        }
    }

    private void redraw() {
        if (layer != null) {
            // Cleared to transparent, not to a colour, so the background behind the view shows
            // through empty and erased areas.
            layer.eraseColor(Color.TRANSPARENT);
            for (DrawBean bean : drawList) {
                drawItem(layerCanvas, bean);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the first size there is no layer and nothing to show.
        if (layer == null) {
            return;
        }
        if (current == null) {
            canvas.drawBitmap(layer, 0, 0, null);
        } else {
            // A layer of its own, so an eraser stroke in progress clears only the board's pixels.
            int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawBitmap(layer, 0, 0, null);
            drawItem(canvas, current);
            canvas.restoreToCount(count);
        }
    }

    /**
     * Path, line, rectangle, oval and eraser follow the finger; text and bitmap are placed where
     * the finger lifts. A disabled board takes no touches.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Text and bitmap create no current item; both are placed on ACTION_UP.
                if (drawMode != MODE_TEXT && drawMode != MODE_BITMAP) {
                    current = newItem(drawMode, x, y);
                    if (drawMode == MODE_PATH || drawMode == MODE_ERASER) {
                        // The first point is stored at once, so a tap with no move still leaves
                        // one point, which toPath turns into a dot.
                        current.getPathList().add(x + "," + y);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE with no current item is ignored, as in text or bitmap mode or after a
                // cancel.
                if (current != null) {
                    moveTo(current, x, y);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawMode == MODE_TEXT) {
                    askText(x, y);
                } else if (drawMode == MODE_BITMAP) {
                    add(stampAt(x, y));
                } else if (current != null) {
                    DrawBean item = current;
                    // current is cleared before add, so onDraw does not paint the item twice, once
                    // from the layer and once on top.
                    current = null;
                    moveTo(item, x, y);
                    // A shape needs a drag; a tap draws a dot only with the pen or the eraser.
                    boolean moved = item.getDownX() != x || item.getDownY() != y;
                    if (moved || item.getDrawMode() == MODE_PATH || item.getDrawMode() == MODE_ERASER) {
                        add(item);
                    } else {
                        // Repaints without the dropped preview.
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                current = null;
                invalidate();
                break;
        }
        // Returning true keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    /**
     * Every item copies the current pen colour and both widths, and starts with zero-size bounds
     * at the touch point; moveTo later stretches the right and bottom edges.
     */
    private DrawBean newItem(int mode, float x, float y) {
        DrawBean bean = new DrawBean();
        bean.setDrawMode(mode);
        bean.setPaintColor(penColor);
        bean.setLineStrokeWidth(penSize);
        bean.setEraserStrokeWidth(eraserSize);
        bean.setDownX(x);
        bean.setDownY(y);
        bean.setLastX(x);
        bean.setLastY(y);
        bean.setLeftValue(x);
        bean.setTopValue(y);
        bean.setRightValue(x);
        bean.setBottomValue(y);
        return bean;
    }

    private void moveTo(DrawBean bean, float x, float y) {
        // A point equal to the last one is not stored twice, for example an UP at the same place
        // as the last MOVE.
        boolean same = bean.getLastX() == x && bean.getLastY() == y;
        bean.setLastX(x);
        bean.setLastY(y);
        // Left and top stay at the down point while right and bottom follow the finger, so the
        // bounds can be reversed until drawItem sorts them.
        bean.setRightValue(x);
        bean.setBottomValue(y);
        if (!same && (bean.getDrawMode() == MODE_PATH || bean.getDrawMode() == MODE_ERASER)) {
            bean.getPathList().add(x + "," + y);
        }
    }

    /** A new item is drawn onto the finished layer and ends what redo could bring back. */
    private void add(DrawBean bean) {
        drawList.add(bean);
        redoList.clear();
        if (layerCanvas != null) {
            drawItem(layerCanvas, bean);
        }
        invalidate();
    }

    private DrawBean stampAt(float x, float y) {
        Bitmap bitmap = getStamp();
        DrawBean bean = newItem(MODE_BITMAP, x, y);
        // The bounds are centred on the tap: a 48x48 stamp tapped at (100,100) spans 76 to 124 on
        // both axes.
        bean.setLeftValue(x - bitmap.getWidth() / 2f);
        bean.setTopValue(y - bitmap.getHeight() / 2f);
        bean.setRightValue(x + bitmap.getWidth() / 2f);
        bean.setBottomValue(y + bitmap.getHeight() / 2f);
        return bean;
    }

    private Bitmap getStamp() {
        if (stamp == null) {
            stamp = BitmapFactory.decodeResource(getResources(), R.drawable.btn_menu_bitmap);
        }
        return stamp;
    }

    /** Asks for the text; confirming a non-empty text draws it with its baseline starting at the tap. */
    private void askText(float x, float y) {
        EditText editText = new EditText(getContext());
        editText.setId(R.id.et_draw_text);
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.draw_text_title)
                .setView(editText)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String text = editText.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        // The captured tap point becomes the down point, where the text's baseline
                        // starts.
                        DrawBean bean = newItem(MODE_TEXT, x, y);
                        bean.getPathList().add(text);
                        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
                        // Where 16sp is 48 px, pen size 6 gives max(24, 48) = 48 and pen size 20
                        // gives 80.
                        bean.setDrawTextSize(Math.max(penSize * 4, minSize));
                        add(bean);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void drawItem(Canvas canvas, DrawBean bean) {
        // Without the reset, an eraser's CLEAR mode or a text fill would carry over to the next
        // item.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setDither(true);
        // parseColor throws on a colour string it cannot read, and the whole repaint stops there.
        paint.setColor(Color.parseColor(bean.getPaintColor()));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(bean.getLineStrokeWidth());
        RectF bounds = new RectF(bean.getLeftValue(), bean.getTopValue(), bean.getRightValue(), bean.getBottomValue());
        // Shapes dragged up or left still draw: a drag from (50,50) to (10,20) becomes left 10,
        // top 20, right 50, bottom 50.
        bounds.sort();
        switch (bean.getDrawMode()) {
            case MODE_ERASER:
                // CLEAR removes the layer's own pixels along the stroke, so the background behind
                // the view shows through.
                paint.setXfermode(clearMode);
                paint.setStrokeWidth(bean.getEraserStrokeWidth());
                canvas.drawPath(toPath(bean.getPathList()), paint);
                break;
            case MODE_PATH:
                canvas.drawPath(toPath(bean.getPathList()), paint);
                break;
            case MODE_LINE:
                // A line uses its down and last points, not the sorted bounds, so it keeps its
                // direction.
                canvas.drawLine(bean.getDownX(), bean.getDownY(), bean.getLastX(), bean.getLastY(), paint);
                break;
            case MODE_RECT:
                canvas.drawRect(bounds, paint);
                break;
            case MODE_OVAL:
                canvas.drawOval(bounds, paint);
                break;
            case MODE_TEXT:
                if (!bean.getPathList().isEmpty()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTextSize(bean.getDrawTextSize());
                    canvas.drawText(bean.getPathList().get(0), bean.getDownX(), bean.getDownY(), paint);
                }
                break;
            case MODE_BITMAP:
                // The stamp is scaled into the stored bounds, so a reloaded item keeps the size it
                // was placed with.
                canvas.drawBitmap(getStamp(), null, bounds, paint);
                break;
        }
    }

    /** Joins the "x,y" points; a single point becomes a dot. */
    private static Path toPath(List<String> points) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            // Each entry must be "x,y" as moveTo writes it; parseFloat throws on anything else.
            String[] xy = points.get(i).split(",");
            float x = Float.parseFloat(xy[0]);
            float y = Float.parseFloat(xy[1]);
            if (i == 0) {
                path.moveTo(x, y);
                if (points.size() == 1) {
                    // A one-point path would draw nothing; the 0.1 px step gives the round cap
                    // something to draw, a dot as wide as the stroke.
                    path.lineTo(x + 0.1f, y);
                }
            } else {
                path.lineTo(x, y);
            }
        }
        return path;
    }
}
