/*
 * Renders a shared whiteboard from incoming Transaction records: freehand strokes, shape actions,
 * text labels and document images, with the images and labels placed as child views of two sibling
 * FrameLayouts. Batches enter through onTransaction, onTransactionSync, drawSync and drawSyncQk,
 * and each dispatches on the transaction's step number. A step either changes drawing state
 * directly or posts a Message to the single handler, whose what codes do the view and layout work.
 * Strokes are stored as path and paint copies in mDrawingList and replayed into mBufferBitmap,
 * while shapes live in actions and are replayed into graphBitmap. Each image view shares its list
 * index with points, rotations and translates, so those four lists must grow and shrink together.
 * Transaction coordinates and sizes are fractions of the view's width or height, and are
 * multiplied by getWidth() or getHeight() before use.
 */
package com.cynovik.wangyi.education.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.react.bridge.UiThreadUtil;
import com.cynovik.wangyi.base.util.StringUtil;
import com.cynovik.wangyi.education.activity.EchoActivity;
import com.cynovik.wangyi.education.doodle.action.Action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EchoDoodleView extends View {

    private final String TAG = "DoodleView";

    /**
     * 画笔参数
     */
    private Paint mPaint;
    /**
     * Pen stroke width in pixels that mPaint uses in DRAW mode; init sets it to 3.
     */
    private int mDrawSize;
    private int bgColor = 0xFFFFFFFF;
    /**
     * Eraser width that setMode applies to mPaint when switching to ERASER; init sets it to 30.
     */
    private int mEraserSize;
    /**
     * Previous point of the stroke in progress, in pixels; each move uses it as the quad control
     * point, and it is then overwritten with the new point.
     */
    private float mLastX;
    private float mLastY;

    /**
     * 绘制路径
     */
    private Path mPath;

    /**
     * 模式
     */
    private Xfermode mXferModeDraw;
    /**
     * CLEAR transfer mode: a stroke drawn with it sets the pixels it covers in the buffer bitmap
     * to transparent instead of painting a color.
     */
    private Xfermode mXferModeClear;
    private int mPenAlpha = 0xFF;
    public enum Mode {
        DRAW, // 画笔
        ERASER  // 橡皮擦
    }
    /**
     * Current local tool; setMode compares against it so that repeating the same mode changes
     * nothing.
     */
    private Mode mMode = Mode.DRAW;

    /**
     * 缓存bitmap
     */
    private Bitmap mBufferBitmap;
    /**
     * Canvas over mBufferBitmap; initBuffer replaces both together, so a canvas never outlives its
     * bitmap.
     */
    private Canvas mBufferCanvas;

    /**
     * 已完成操作
     */
    private CopyOnWriteArrayList<DrawingInfo> mDrawingList;
    /**
     * 撤销操作
     */
    private CopyOnWriteArrayList<DrawingInfo> mRemovedList;

    /**
     * 画笔 用于绘制内容
     */
    private Paint newPaint;

    /**
     * 虚线边框画笔
     */
    private Paint graphFramePaint;


    /**
     * 当前是否可以擦除
     */
    private boolean mCanEraser;
    /**
     * Notified after a stroke ends, after a clear that found a buffer, and after an undo that
     * removed something, so a host can refresh undo and redo controls.
     */
    private Callback mCallback;

    /**
     * Replaces the list that addImageView, changePath and addFileImageView search for a matching
     * full address; with null, incoming paths are used unchanged.
     */
    public void setStringImgList(ArrayList<String> stringImgList) {
        this.stringImgList = stringImgList;
    }

    private ArrayList<String> stringImgList;
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Every constructor ends in the private init(), so the paints exist however the view is
     * inflated or built.
     */
    public EchoDoodleView(Context context) {
        super(context);
        init();
    }

    public EchoDoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EchoDoodleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Sets up the local pen paint and the dashed frame paint. Remote strokes do not use mPaint:
     * they get their own paint from newPaint for each begin step.
     */
    private void init() {
        setDrawingCacheEnabled(true);

        /**
         * 初始化画笔
         */
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setFilterBitmap(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);


        /**
         * 初始化画笔和橡皮擦大小
         */
        mDrawSize = 3;
        mEraserSize = 30;
        mPaint.setStrokeWidth(mDrawSize);
        mPaint.setColor(0xFFFF0000);

        /**
         * 绘制模式不设置混合模式
         * clear模式-清除图形
         */
        mXferModeDraw = null;
        mXferModeClear = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        mPaint.setXfermode(mXferModeDraw);
        mPaint.setAntiAlias(true);


        // One-pixel red dashed stroke that onDraw uses for graphFramePath.
        graphFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        graphFramePaint.setStyle(Paint.Style.STROKE);
        graphFramePaint.setColor(Color.RED);
        graphFramePaint.setStrokeWidth(1);
        //虚线效果
        DashPathEffect effects = new DashPathEffect(new float[]{5,5},1);
        graphFramePaint.setPathEffect(effects);

    }

    private String sessionId;
    /**
     * Holds the TextViews that addText creates; messages 12 to 14 also give it the same size as
     * this view.
     */
    private FrameLayout textLayout;
    private int selectedImageIndex = -1;
    /**
     * Holds the document ImageViews; messages 12 to 14 resize it together with this view.
     */
    private FrameLayout theLayout;
    private Map<String,List<Transaction>> userDataMap = new HashMap<>();
    /**
     * Supplies the context for new ImageViews, TextViews and Glide loads, and receives loadFinish
     * through message 20.
     */
    private EchoActivity activity;
    /**
     * One ImageView per document image. Index i here also addresses points, rotations and
     * translates, and message 1 removes from all four at the same index.
     */
    private List<ImageView> imageViews = new CopyOnWriteArrayList<>();
    private List<TextView> textViews = new CopyOnWriteArrayList<>();
    private ImageView imageView;
    /**
     * Shows "page/totalPage", set by message 3.
     */
    private TextView page;
    /**
     * Index of the image last added, moved, rotated or replaced; -1 when no image has been added
     * yet or after all were removed. getRotationWidth and getRotationHeight read rotations at this
     * index.
     */
    private int imageViewIndex = -1;
    /**
     * Pixel size of the last image added by message 0 or 15, from its size fractions times the
     * view size.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Per-image point (width / 2, height / 2) of the image's initial pixel size, measured from the
     * layout origin; the move and rotate messages build the image's box and scale pivot around it.
     */
    private List<Map<String,Integer>> points = new CopyOnWriteArrayList<>();
    /**
     * Scratch array of two corner points, transformed in place by Matrix.mapPoints.
     */
    private float[] pts,localPoints;
    /**
     * Mirrors whether setMode last selected ERASER.
     */
    private boolean isEraser  = false;
    /**
     * Scale and offsets of the image last moved by message 2. Message 0 and message 15 reset them
     * to 1, 0 and 0 for a new image.
     */
    private float rate = 1;
    private float translateX = 0, translateY = 0;
    /**
     * Per-image map of "rotation" in degrees and the "imageX"/"imageY" size fractions; message 4
     * swaps the two fractions for rotations that are not a multiple of 180.
     */
    private List<Map<String,Float>> rotations = new CopyOnWriteArrayList<>();
    /**
     * Per-image map of "translateX" and "translateY" (fractions of view width and height) and
     * "rate" (scale factor), written by message 2 and read by message 4.
     */
    private List<Map<String,Float>> translates = new CopyOnWriteArrayList<>();
    public interface FlipListener {
        void onFlipPage(Transaction transaction);
    }

    private FlipListener flipListener;


    /**
     * Must run before any transaction that reaches an image, text, page or load-finish message,
     * because the handler dereferences page, activity, theLayout and textLayout. It also sets the
     * doodle-view-inited flag on the TransactionCenter singleton.
     */
    public void init(String sessionId, FrameLayout theLayout,FrameLayout textLayout, EchoActivity activity, TextView page, ArrayList<String> stringImgList) {
        TransactionCenter.getInstance().setDoodleViewInited(true);
        this.page = page;
        this.activity = activity;
        this.theLayout = theLayout;
        this.textLayout = textLayout;
        this.sessionId = sessionId;
        this.stringImgList = stringImgList;
    }

    /**
     * 创建画笔
     */
    private Paint newPaint(int rgb, boolean isEraser, float size) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFilterBitmap(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(convertRGBToARGB(rgb));
        if (isEraser) {
            paint.setXfermode(mXferModeClear);
            paint.setStrokeWidth(size);
        } else {
            paint.setXfermode(mXferModeDraw);
            paint.setStrokeWidth(size);
        }
        return paint;
    }

    /**
     * 创建缓存区
     */
    private void initBuffer() {
        mBufferBitmap = Bitmap.createBitmap(getWidth(),getHeight(), Bitmap.Config.ARGB_8888);
        mBufferCanvas = new Canvas(mBufferBitmap);
    }

    /**
     * Switching updates mPaint's transfer mode and width together: DRAW gets no blend mode and
     * mDrawSize, ERASER gets CLEAR and mEraserSize.
     */
    public void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            if (mMode == Mode.DRAW) {
                mPaint.setXfermode(mXferModeDraw);
                mPaint.setStrokeWidth(mDrawSize);
                isEraser = false;
            } else {
                mPaint.setXfermode(mXferModeClear);
                mPaint.setStrokeWidth(mEraserSize);
                isEraser = true;
            }
        }
    }

    /**
     * Only stores the value; mPaint gets it the next time setMode switches into ERASER.
     */
    public void setEraserSize(int size) {
        mEraserSize = size;
    }

    /**
     * Applied to mPaint at once only in DRAW mode; in ERASER mode the width is stored and used
     * when setMode returns to DRAW.
     */
    public void setPenRawSize(int size) {
        mDrawSize = size;
        if (mMode == Mode.DRAW) {
            mPaint.setStrokeWidth(mDrawSize);
        }
    }

    /**
     * Sets the color as given, without convertRGBToARGB, so the caller's value must already carry
     * its alpha byte.
     */
    public void setPenColor(int color) {
        mPaint.setColor(color);
    }

    /**
     * 重画
     */
    public void reDraw() {
        Message message = new Message();
        message.what = 11;
        handler.sendMessage(message);
    }

    /**
     * 撤销
     */
    public void undo() {
        Message message = new Message();
        message.what = 9;
        handler.sendMessage(message);
    }

    /**
     * 清屏
     */
    public void clear() {
        Message message = new Message();
        message.what = 8;
        handler.sendMessage(message);
    }

    private boolean isClick = false;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (graphBitmap != null) {
            canvas.drawBitmap(graphBitmap, 0, 0, null);
        }
        if (mBufferBitmap != null) {
            canvas.drawBitmap(mBufferBitmap,0, 0, null);
        }
        if (graphFramePath != null) {
            canvas.drawPath(graphFramePath, graphFramePaint);

        }
        if (chooseAction != null) {
            // A shape being dragged is held outside actions, so it shows only through this draw
            // until its up step puts it back.
            canvas.drawPath(chooseAction.getmPath(),chooseAction.getmPaint());
        }


    }

    /**
     * Saved shapes in paint order. The index carried by steps 28, 29 and 30 addresses this list,
     * so removing an entry shifts every later shape's index down by one.
     */
    private List<Action> actions = new CopyOnWriteArrayList<>();
    /**
     * 展示同步绘图
     * @param transactions
     */
    public void onTransactionSync(List<Transaction> transactions) {
        drawSyncTouch(transactions);
    }

    /**
     * 展示同步
     * @param transactions
     */
    private void drawSyncTouch(List<Transaction> transactions) {
        if (transactions == null || transactions.size() == 0)
            return;
        for (final Transaction transaction: transactions) {

            //展示同步绘图
            drawSyncGraph(transaction);

            //文字
            drawText(transaction);

            switch (transaction.getStep()) {
                case 1://bengin
                    // Stroke width is a fraction of view height: 0.005 at a height of 600 gives 3
                    // px.
                    newPaint = newPaint(transaction.getRgb(),transaction.getIsEraser(),transaction.getSize() * getHeight());
                    mLastX = transaction.getX() * getWidth();
                    mLastY = transaction.getY() * getHeight();
                    // The old path is not reset here, because the end step already resets it; a
                    // begin after an unfinished stroke adds a new subpath to it through moveTo.
                    if (mPath == null) {
                        mPath = new Path();
                    }
                    mPath.moveTo(transaction.getX() * getWidth(), transaction.getY() * getHeight());
                    break;
                case 2://move
                    // Smooths with a quadratic curve whose control is the previous point and whose
                    // end is the midpoint to the new point: last (100,100) and new (120,110) curve
                    // to (110,105). A begin step must come first so that mPath exists.
                    mPath.quadTo(mLastX, mLastY, (transaction.getX() * getWidth() + mLastX) / 2, (transaction.getY() * getHeight() + mLastY) / 2);
                    // Creates the buffer on the first move. Message 8 and the clearing step 6 of
                    // drawSync and drawSyncQk clear strokes only when the buffer exists.
                    if (mBufferBitmap == null) {
                        initBuffer();
                    }
                    mLastX = transaction.getX() * getWidth();
                    mLastY = transaction.getY() * getHeight();
                    break;
                case 3://end
                    // Copies the path and paint, so that resetting mPath and replacing newPaint
                    // for the next stroke leave the stored stroke unchanged.
                    if (mDrawingList == null) {
                        mDrawingList = new CopyOnWriteArrayList<DrawingInfo>();
                    }
                    Path path = new Path(mPath);
                    Paint paint = new Paint(newPaint);
                    PathDrawingInfo pathDrawingInfo = new PathDrawingInfo();
                    pathDrawingInfo.path = path;
                    pathDrawingInfo.paint = paint;
                    mDrawingList.add(pathDrawingInfo);
                    // Set once at least one stroke is stored; clears and an undo of the last
                    // stroke set it back to false.
                    mCanEraser = true;
                    if (null != mCallback) {
                        mCallback.onUndoRedoStatusChanged();
                    }

                    // Empties the shared path so the next begin starts clean.
                    mPath.reset();
                    break;
                case 6://清空
                    // Message 8's clear runs at once, not posted, so strokes later in the same
                    // batch survive it.
                    handler.handleMessage(handler.obtainMessage(8));

                    break;

                // Page counts travel to message 3 as strings and are joined there as
                // "page/totalPage".
                case 20://PPT页面更新
                    Message message10 = new Message();
                    message10.what = 3;
                    Bundle bd = new Bundle();
                    bd.putString("page",String.valueOf(transaction.getPage()));
                    bd.putString("totalPage",String.valueOf(transaction.getTotalPage()));
                    message10.setData(bd);
                    handler.sendMessage(message10);
                    break;

                // "@@" in the transmitted path becomes ":" before the stored-address lookup in
                // addImageView.
                case 15://文档查看
                    addImageView(transaction.getPath().replace("@@",":"),transaction.getImageX(),transaction.getImageY(),transaction.getAddIndex());
                    break;
                case 17://文档关闭
                    removeImage(transaction.getIndex());
                    break;
                case 18://文档切换
                    Message messageSwitchFilePath = new android.os.Message();
                    messageSwitchFilePath.what = 10;
                    Bundle bdFile = new Bundle();
                    bdFile.putInt("index",transaction.getIndex());
                    messageSwitchFilePath.setData(bdFile);
                    handler.sendMessage(messageSwitchFilePath);
                    break;

                case 16://文档同步移动
                    imageViewMove(transaction.getRate(),transaction.getTranslateX(),transaction.getTranslateY(),transaction.getIndex());
                    break;

                case 21://文档同步旋转
                    Message msgRotate = new Message();
                    msgRotate.what = 4;

                    Bundle bundler = new Bundle();
                    bundler.putInt("index",transaction.getIndex());
                    bundler.putFloat("rotationSize",transaction.getRotationSize());
                    bundler.putFloat("imageX",transaction.getImageX());
                    bundler.putFloat("imageY",transaction.getImageY());
                    msgRotate.setData(bundler);

                    handler.sendMessage(msgRotate);
                    break;

                // Removes shapes, strokes, every image and every text label.
                case 19://清除互动
                    clearAll();
                    break;

                case 23://本地文档添加
                    addFileImageView(transaction.getPath().replace("@@",":"),transaction.getImageX(),transaction.getImageY(),transaction.getAddIndex());
                    break;

                case 24://本地文件覆盖
                    changePath(transaction.getPath().replace("@@",":"),transaction.getAddIndex());
                    break;
                default:
                    break;
            }
        }
        // Rebuilds the stroke buffer once, after the whole batch, so strokes ended in this batch
        // appear together.
        reDraw();
    }

    /**
     * 处理绘图事件
     * @param transactions
     */
    public void onTransaction(List<Transaction> transactions) {
        List<Transaction> touchList = new CopyOnWriteArrayList<Transaction>();
        for (final Transaction transaction : transactions) {
            // Null entries are skipped, and the steps after them are still processed.
            if (transaction == null) {
                continue;
            }
            // Fits the sender's board aspect ratio into the parent. Board 1600x900 (1.78) in a
            // 1000x700 frame (1.43) is wider, so message 12 gets height 900*1000/1600 = 562 and
            // the width fills the frame.
            if (transaction.getStep() == 25) {
                float boardWidth = transaction.getDoodleWidth();
                float boardHeight = transaction.getDoodleHeight();
                //容器的宽和高
                float frameWidth = ((FrameLayout) getParent()).getWidth();
                float frameHeight = ((FrameLayout) getParent()).getHeight();

                Message msgZoom = android.os.Message.obtain();
                if (boardWidth / boardHeight > frameWidth / frameHeight) {
                    //宽填充 高裁剪
                    msgZoom.what = 12;
                    msgZoom.arg1 = (int) (boardHeight * frameWidth / boardWidth);
                    handler.sendMessage(msgZoom);
                } else if (boardWidth / boardHeight < frameWidth / frameHeight){
                    //高填充，宽裁剪
                    msgZoom.what = 13;
                    msgZoom.arg1 = (int) (boardWidth * frameHeight / boardHeight);
                    handler.sendMessage(msgZoom);
                }else {
                    //宽高填充
                    handler.sendEmptyMessage(14);
                }
            }

            if (transaction.isSync()) {
                drawSync(transactions);
                return;
            } else {
                if (transaction.isPaint()) {
                    touchList.add(transaction);
                } else if (transaction.isRevoke()) {
                    undo();
                } else if (transaction.isClearSelf()) {
                    clear();
                }
            }
        }
        // Paint steps go through the message path, so each move is drawn as it is handled.
        if (touchList.size() > 0) {
                onMultiTransactionsDraw(touchList);
                touchList.clear();
        }
    }

    /**
     * 展示同步
     * @param transactions
     */
    public void drawSync(List<Transaction> transactions) {
        if (transactions == null || transactions.size() == 0)
            return;
        for (final Transaction transaction: transactions) {
            //展示图片
            drawImage(transaction);

            //展示同步绘图
            drawSyncGraph(transaction);

            //文字
            drawText(transaction);

            switch (transaction.getStep()) {
                case 1://bengin
                    newPaint = newPaint(transaction.getRgb(),transaction.getIsEraser(),transaction.getSize() * getHeight());
                    mLastX = transaction.getX() * getWidth();
                    mLastY = transaction.getY() * getHeight();
                    if (mPath == null) {
                        mPath = new Path();
                    } else {
                        // The old path object is reset and then replaced by a new one.
                        mPath.reset();
                        mPath = new Path();
                    }
                    mPath.moveTo(transaction.getX() * getWidth(), transaction.getY() * getHeight());
                    break;
                case 2://move
                    // A move with no begin before it opens a new stroke at this point, as message
                    // 6 does for live strokes.
                    if (mPath == null || mPath.isEmpty()) {
                        newPaint = newPaint(transaction.getRgb(),transaction.getIsEraser(),transaction.getSize() * getHeight());
                        mLastX = transaction.getX() * getWidth();
                        mLastY = transaction.getY() * getHeight();
                        mPath = new Path();
                        mPath.moveTo(transaction.getX() * getWidth(), transaction.getY() * getHeight());
                    } else {
                        mPath.quadTo(mLastX, mLastY, (transaction.getX() * getWidth() + mLastX) / 2, (transaction.getY() * getHeight() + mLastY) / 2);
                    }
                    if (mBufferBitmap == null) {
                        initBuffer();
                    }
                    mLastX = transaction.getX() * getWidth();
                    mLastY = transaction.getY() * getHeight();

                    break;
                case 3://end
                    if (mDrawingList == null) {
                        mDrawingList = new CopyOnWriteArrayList<DrawingInfo>();
                    }
                    Path path = new Path(mPath);
                    Paint paint = new Paint(newPaint);
                    PathDrawingInfo info = new PathDrawingInfo();
                    info.path = path;
                    info.paint = paint;
                    mDrawingList.add(info);
                    mCanEraser = true;
                    if (null != mCallback) {
                        mCallback.onUndoRedoStatusChanged();
                    }
                    mPath.reset();
                    break;
                case 6://清空
                    // Runs synchronously, like message 8. Strokes are cleared only when a buffer
                    // exists, while shapes are cleared either way.
                    if (mBufferBitmap != null) {
                        if (mDrawingList != null) {
                            mDrawingList.clear();
                        }
                        if (mRemovedList != null) {
                            mRemovedList.clear();
                        }
                        mCanEraser = false;
                        mBufferBitmap.eraseColor(Color.TRANSPARENT);
                        invalidate();
                        if (null != mCallback) {
                            mCallback.onUndoRedoStatusChanged();
                        }
                    }
                    actions.clear();
                    reDrawGraph();

                    break;
                default:
                    break;
            }
        }
        reDraw();
    }

    /***
     * 展示同步交互，结束后延时通知加载完成
     * @param transactions
     */
    public void drawSyncQk(List<Transaction> transactions) {
        // Same as drawSync, then reports load completion 2000 ms later through message 20. With no
        // step in range there is nothing to draw, and completion is reported all the same.
        if (transactions == null || transactions.size() == 0) {
            handler.sendEmptyMessageDelayed(20,2000);
            return;
        }
        for (final Transaction transaction: transactions) {
            //展示图片
            drawImage(transaction);

            //展示同步绘图
            drawSyncGraph(transaction);

            //文字
            drawText(transaction);

            switch (transaction.getStep()) {
                case 1://bengin
                    newPaint = newPaint(transaction.getRgb(),transaction.getIsEraser(),transaction.getSize() * getHeight());
                    mLastX = transaction.getX() * getWidth();
                    mLastY = transaction.getY() * getHeight();
                    if (mPath == null) {
                        mPath = new Path();
                    } else {
                        mPath.reset();
                        mPath = new Path();
                    }
                    mPath.moveTo(transaction.getX() * getWidth(), transaction.getY() * getHeight());
                    break;
                case 2://move
                    if (mPath == null || mPath.isEmpty()) {
                        newPaint = newPaint(transaction.getRgb(),transaction.getIsEraser(),transaction.getSize() * getHeight());
                        mLastX = transaction.getX() * getWidth();
                        mLastY = transaction.getY() * getHeight();
                        mPath = new Path();
                        mPath.moveTo(transaction.getX() * getWidth(), transaction.getY() * getHeight());
                    } else {
                        mPath.quadTo(mLastX, mLastY, (transaction.getX() * getWidth() + mLastX) / 2, (transaction.getY() * getHeight() + mLastY) / 2);
                    }
                    if (mBufferBitmap == null) {
                        initBuffer();
                    }
                    mLastX = transaction.getX() * getWidth();
                    mLastY = transaction.getY() * getHeight();
                    break;
                case 3://end
                    if (mDrawingList == null) {
                        mDrawingList = new CopyOnWriteArrayList<DrawingInfo>();
                    }
                    Path path = new Path(mPath);
                    Paint paint = new Paint(newPaint);
                    PathDrawingInfo info = new PathDrawingInfo();
                    info.path = path;
                    info.paint = paint;
                    mDrawingList.add(info);
                    mCanEraser = true;
                    if (null != mCallback) {
                        mCallback.onUndoRedoStatusChanged();
                    }
                    mPath.reset();
                    break;
                case 6://清空
                    if (mBufferBitmap != null) {
                        if (mDrawingList != null) {
                            mDrawingList.clear();
                        }
                        if (mRemovedList != null) {
                            mRemovedList.clear();
                        }
                        mCanEraser = false;
                        mBufferBitmap.eraseColor(Color.TRANSPARENT);
                        invalidate();
                        if (null != mCallback) {
                            mCallback.onUndoRedoStatusChanged();
                        }
                    }
                    actions.clear();
                    reDrawGraph();

                    break;
                default:
                    break;
            }
        }
        reDraw();

        // Scheduled 2000 ms ahead, so message 20 runs after the messages this batch queued on the
        // handler, unless one of them is itself delayed longer.
        handler.sendEmptyMessageDelayed(20,2000);

    }
    /**
     * Splits on ';' and keeps each entry Transaction.unpack returns non-null for. An empty or null
     * input returns null, not an empty list.
     */
    private List<Transaction> unpack(String queueStrs) {
        if (TextUtils.isEmpty(queueStrs))
            return null;
        List<Transaction> transactions = new ArrayList<Transaction>();
        String[] strs = queueStrs.split(";");
        for (String val : strs) {
            Transaction transaction = Transaction.unpack(val);
            if (transaction != null) {
                transactions.add(transaction);
            }
        }
        return transactions;
    }
    /**
     * Concatenates Transaction.pack results in list order; no separator is added here, so any ';'
     * must come from pack itself. The list is copied before iterating.
     */
    private String echoPack(List<Transaction> transactions) {
        StringBuilder sb = new StringBuilder();
        List<Transaction> newTouch = new ArrayList<>();
        newTouch.addAll(transactions);
        for (Transaction transaction:newTouch) {
            sb.append(Transaction.pack(transaction));
        }
        return sb.toString();
    }

    /**
     * Maps text steps to handler messages: 33 adds a label (message 17, text carried under the key
     * "path"), 34 moves one (message 18) and 35 removes one (message 19). Each call logs its step.
     */
    private void drawText(Transaction transaction){
        //文本
        Log.d("textTest", "run: draw - " + transaction.getStep());
        switch (transaction.getStep()) {
            case 33:

                Message textAdd = new Message();
                textAdd.what = 17;
                Bundle textAddBundle = new Bundle();
                textAddBundle.putString("path",transaction.getPath());
                textAddBundle.putFloat("x",transaction.getX());
                textAddBundle.putFloat("y",transaction.getY());
                textAddBundle.putFloat("width",transaction.getWidth());
                textAddBundle.putFloat("height",transaction.getHeight());
                textAddBundle.putFloat("size",transaction.getSize());
                textAddBundle.putInt("color",transaction.getRgb());
                textAdd.setData(textAddBundle);
                handler.sendMessage(textAdd);
                break;
            case 34:

                Message textMove = new Message();
                textMove.what = 18;
                Bundle textMoveBundle = new Bundle();
                textMoveBundle.putFloat("x",transaction.getX());
                textMoveBundle.putFloat("y",transaction.getY());
                textMoveBundle.putFloat("width",transaction.getWidth());
                textMoveBundle.putFloat("height",transaction.getHeight());
                textMoveBundle.putInt("index",transaction.getIndex());
                textMove.setData(textMoveBundle);
                handler.sendMessage(textMove);
                break;
            case 35:
                Message textRemove = new Message();
                textRemove.what = 19;
                Bundle textRemoveBundle = new Bundle();
                textRemoveBundle.putInt("index",transaction.getIndex());
                textRemove.setData(textRemoveBundle);
                handler.sendMessage(textRemove);
                break;
            default:
                break;
        }

    }
    /**
     * Handles document, page and zoom steps for drawSync and drawSyncQk. Every case except 25
     * posts a handler message or calls a method that posts one; step 25 computes the fit from the
     * parent's current size at call time.
     */
    private void drawImage(Transaction transaction) {
        Log.e("TestDate", "drawDate: " + transaction.getStep());
        switch (transaction.getStep()) {
            case 15://文档查看
                addImageView(transaction.getPath().replace("@@",":"),transaction.getImageX(),transaction.getImageY(),transaction.getAddIndex());
                break;
            case 17://文档关闭
                removeImage(transaction.getIndex());
                break;

            case 18://文档切换
                Message msgSwitchFile = new android.os.Message();
                msgSwitchFile.what = 10;
                Bundle bd = new Bundle();
                bd.putInt("index",transaction.getIndex());
                msgSwitchFile.setData(bd);
                handler.sendMessage(msgSwitchFile);
                break;

            case 16://文档同步移动
                imageViewMove(transaction.getRate(),transaction.getTranslateX(),transaction.getTranslateY(),transaction.getIndex());
                break;

            case 21://文档同步旋转
                Message msg = new android.os.Message();
                msg.what = 4;

                Bundle bundle3 = new Bundle();
                bundle3.putInt("index",transaction.getIndex());
                bundle3.putFloat("rotationSize",transaction.getRotationSize());
                bundle3.putFloat("imageX",transaction.getImageX());
                bundle3.putFloat("imageY",transaction.getImageY());
                msg.setData(bundle3);
                handler.sendMessage(msg);
                break;

            case 19://清除互动
                clearAll();
                break;

            case 20://PPT页面更新
                Message msg4 = new android.os.Message();
                msg4.what = 3;
                Bundle pgbundle = new Bundle();
                pgbundle.putString("page",String.valueOf(transaction.getPage()));
                pgbundle.putString("totalPage",String.valueOf(transaction.getTotalPage()));
                msg4.setData(pgbundle);
                handler.sendMessage(msg4);
                break;

            case 23://本地文档添加
                addFileImageView(transaction.getPath().replace("@@",":"),transaction.getImageX(),transaction.getImageY(),transaction.getAddIndex());
                break;

            case 24://本地文件覆盖
                changePath(transaction.getPath().replace("@@",":"),transaction.getAddIndex());
                break;
            // The same fit computation as in onTransaction: it chooses message 12, 13 or 14 by
            // comparing board and parent aspect ratios.
            case 25:
                float boardWidth = transaction.getDoodleWidth();
                float boardHeight = transaction.getDoodleHeight();
                //容器的宽和高
                float frameWidth = ((FrameLayout) getParent()).getWidth();
                float frameHeight = ((FrameLayout) getParent()).getHeight();

                Message msgZoom = android.os.Message.obtain();
                if (boardWidth / boardHeight > frameWidth / frameHeight) {
                    //宽填充 高裁剪
                    msgZoom.what = 12;
                    msgZoom.arg1 = (int) (boardHeight * frameWidth / boardWidth);
                    handler.sendMessage(msgZoom);
                } else if (boardWidth / boardHeight < frameWidth / frameHeight){
                    //高填充，宽裁剪
                    msgZoom.what = 13;
                    msgZoom.arg1 = (int) (boardWidth * frameHeight / boardHeight);
                    handler.sendMessage(msgZoom);
                }else {
                    //宽高填充
                    handler.sendEmptyMessage(14);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies shape steps from a recorded batch directly, with no drag preview. Unlike the live
     * path, a new shape (26) is not painted onto graphCanvas here; the reDrawGraph at the end
     * paints it. That reDrawGraph runs for every transaction passed in, shape step or not.
     */
    private void drawSyncGraph(Transaction transaction) {
        Paint paint = null;
        switch (transaction.getStep()) {
            case 26:
                if (graphPath == null) {
                    graphPath = new Path();
                }
                // Shapes are always stroked 3 px wide and ignore the transaction's size.
                paint = newPaint(transaction.getRgb(),false,3);
                // The shape kind comes from the transaction's type through ActionEnum.
                this.action = ActionEnum.getGraphType(transaction.getType());
                if (graphBitmap == null) {
                    initGraph();
                }
                // setPoint holds the current corners and setOPoint the original ones; both start
                // from the same pixel coordinates.
                this.action.setPoint(transaction.getStartX() * getWidth(),transaction.getStartY() * getHeight(),transaction.getLastX() * getWidth(),transaction.getLastY() * getHeight());
                this.action.setOPoint(transaction.getStartX() * getWidth(),transaction.getStartY() * getHeight(),transaction.getLastX() * getWidth(),transaction.getLastY() * getHeight());
                // The action writes its outline into graphPath, and copies of that path and paint
                // are saved with it, since graphPath is reset right after.
                this.action.onDraw(graphPath);
                this.action.setmPaintAndPath(new Path(graphPath),new Paint(paint));
                saveGraphAction(this.action);
                graphPath.reset();

                break;
            case 28://同步
                int Index = transaction.getIndex();
                // Out-of-range indices skip the step.
                if (Index >= 0 && Index < actions.size()) {
                    this.chooseAction = actions.get(transaction.getIndex());
                    actionPoints =  this.chooseAction.getOpoints();
                    Matrix matrix = new Matrix();
                    //原点坐标
                    float x1 = actionPoints[0] + transaction.getTranslateX() * getWidth();
                    float y1 = actionPoints[1] + transaction.getTranslateY() * getHeight();
                    float x2 = actionPoints[2] + transaction.getTranslateX() * getWidth();
                    float y2 = actionPoints[3] + transaction.getTranslateY() * getHeight();

                    pts = new float[]{x1,y1,x2,y2};
                    float centerSX = x1 + (x2 - x1)/2;
                    float centerSY = y1 + (y2 - y1)/2;
                    matrix.postScale(transaction.getRate(), transaction.getRate(), centerSX, centerSY);
                    matrix.mapPoints(pts);//计算缩放后的坐标

                    this.chooseAction.setPoint(pts[0],pts[1],pts[2],pts[3]);
                    // Rebuilds the action's own stored path, which reDrawGraph paints; clearing
                    // chooseAction right after means onDraw shows no drag overlay for recorded
                    // batches.
                    this.chooseAction.onDraw(this.chooseAction.getmPath());

                    this.chooseAction = null;
                }

                break;
            // Rotates a saved shape and rebuilds its path. The redraw comes from the reDrawGraph
            // at the end of this method.
            case 30:

                int index = transaction.getIndex();

                if (index >= 0 && index < actions.size()) {
                    Action action = actions.get(index);
                    action.setRotation(transaction.getRotationSize());
                    action.onDraw(action.getmPath());
                }

                break;
            default:
                break;
        }
        reDrawGraph();
    }


    //////////*********************绘图***************************/////////////////////
    //绘图相关
    //绘图图像资源
    private Action action;
    /**
     * Shape layer. initGraph creates it only while it is null, so it keeps the view size it had
     * when the first shape or redraw needed it.
     */
    private Bitmap graphBitmap;
    private Canvas graphCanvas;
    /**
     * Scratch path each new shape writes into; reset after its copy is saved.
     */
    private Path graphPath;

    /**
     * Creates the shape bitmap and its canvas once each. Like initBuffer, it needs a laid-out view
     * with non-zero size.
     */
    private void initGraph () {

        if (graphBitmap == null) {
            graphBitmap = Bitmap.createBitmap(getWidth(),getHeight(), Bitmap.Config.ARGB_8888);
        }

        if (graphCanvas == null) {
            graphCanvas = new Canvas(graphBitmap);
        }

    }

    /**
     * Shape being dragged by live step 28. It is taken out of actions at drag start and shown by
     * onDraw until an up step paints it and puts it back.
     */
    private Action chooseAction;
    /**
     * Original corners of the dragged shape, read at drag start. Every later step 28 transforms
     * these, so its translate and rate are totals since the drag began.
     */
    private float [] actionPoints;
    private float lastX = 0;
    private float lastY = 0;
    /**
     * Runs all view and layout work for the posted codes: 0 and 15 add a URL or local image, 1
     * removes one or all images, 2 moves and scales, 3 sets the page label, 4 rotates, 5 to 7
     * begin, extend and end a stroke, 8 clears, 9 undoes, 10 raises an image, 11 rebuilds strokes,
     * 12 to 14 resize, 16 swaps an image source, 17 to 19 edit text labels, 20 reports load
     * completion, and 21 removes all labels. The no-argument Handler binds to the Looper of the
     * thread that builds the view.
     */
    private Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
          super.handleMessage(msg);
          // Appends one entry to rotations, translates, points and imageViews, so all four keep
          // the same index for this image.
          if (msg.what == 0) {
              float imageSizeX = msg.getData().getFloat("imageX");
              float imageSizeY = msg.getData().getFloat("imageY");
              String imagePath = msg.getData().getString("path");
              rate = 1;
              translateX = 0;
              translateY = 0;

              //移动翻转 旋转数据
              Map<String,Float> rotation = new HashMap<>();
              rotation.put("rotation",Float.valueOf(0));
              rotation.put("imageX",imageSizeX);
              rotation.put("imageY",imageSizeY);
              rotations.add(rotation);

              //移动数据
              Map<String,Float> trans = new HashMap<>();
              trans.put("translateX",translateX);
              trans.put("translateY",translateY);
              trans.put("rate",rate);
              translates.add(trans);


              imageView = new ImageView(activity.getApplicationContext());
              imageView.setScaleType(ImageView.ScaleType.FIT_XY);

              // Size fractions become pixels: 0.5 and 0.4 on a 1000x800 view give a 500x320 image
              // with center point (250,160).
              width = (int)(imageSizeX * getWidth());
              height = (int)(imageSizeY * getHeight());

              Map<String,Integer> pointTemp = new HashMap<>();
              pointTemp.put("x",width / 2);
              pointTemp.put("y",height / 2);
              points.add(pointTemp);

              FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,height);
              imageView.setLayoutParams(layoutParams);

              imageViews.add(imageView);
              imageViewIndex = imageViews.size() - 1;
              // Inserts at the image's list index, which is the child position as long as
              // theLayout holds only these image views.
              theLayout.addView(imageView,imageViewIndex);

              //加载图片
              setBitmapToView(imagePath,imageViewIndex);

          }else if (msg.what == 1) {
              // Nothing happens while no image exists, even for -1. Index -1 removes every child
              // and replaces all four lists with new empty ones. Any other valid index removes one
              // entry from each list, shifting later images down one index. Out-of-range indices
              // are ignored.
              if (imageViews.size() > 0) {

                  int index = msg.getData().getInt("index");
                  if (index == -1) {
                     theLayout.removeAllViews();
                     points = new CopyOnWriteArrayList<>();
                     rotations = new CopyOnWriteArrayList<>();
                     imageViews = new CopyOnWriteArrayList<>();
                     translates = new CopyOnWriteArrayList<>();
                     imageViewIndex = -1;
                  }else if (index >= 0 && index < imageViews.size()) {
                      theLayout.removeView(imageViews.get(index));
                      imageViews.remove(index);
                      points.remove(index);
                      rotations.remove(index);
                      translates.remove(index);
                      imageViewIndex = imageViews.size() - 1;
                  }

                  if (graphFramePath != null) {
                      graphFramePath.reset();
                      invalidate();
                  }
              }
          }else if (msg.what == 2) {

              // Any exception in the move, such as an index no image has or a missing map key, is
              // caught and the move is skipped.
              try {
                  Matrix matrix = new Matrix();
                  rate = msg.getData().getFloat("rate");
                  translateX = msg.getData().getFloat("translateX");
                  translateY  = msg.getData().getFloat("translateY");
                  int index = msg.getData().getInt("index");
                  // Set first, because getRotationWidth and getRotationHeight read rotations at
                  // imageViewIndex.
                  imageViewIndex = index;

                  translates.get(index).put("translateX",translateX);
                  translates.get(index).put("translateY",translateY);
                  translates.get(index).put("rate",rate);

                  Map<String,Float> rotationMap = rotations.get(imageViewIndex);
                  float rotationImageX = rotationMap.get("imageX");
                  float rotationImageY = rotationMap.get("imageY");

                  //原点坐标
                  float xt = translateX * getWidth() +  (points.get(index).get("x") - (int)(getRotationWidth() * rotationImageX) / 2);
                  float yt = translateY * getHeight() + (points.get(index).get("y") - (int)(getRotationHeight() * rotationImageY) / 2);
                  float x1 = translateX * getWidth() +  (points.get(index).get("x") + (int)(rotationImageX * getRotationWidth()) / 2);
                  float y1 = translateY * getHeight() + (points.get(index).get("y")+ (int)(rotationImageY * getRotationHeight()) / 2);


                  pts = new float[]{xt,yt,x1,y1};
                  // Scales about the shifted center, so the center stays fixed. With rate 2 about
                  // (350,200), the box above becomes x -150..850 and y -200..600, which gives
                  // width 1000, height 800 and margins -150 and -200.
                  matrix.postScale(rate, rate, points.get(imageViewIndex).get("x") + translateX * getWidth(), points.get(imageViewIndex).get("y") + translateY * getHeight());
                  matrix.mapPoints(pts);//计算缩放后的坐标


                  FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)imageViews.get(imageViewIndex).getLayoutParams();
                  layoutParams.width = (int)(pts[2] - pts[0]);
                  layoutParams.height = (int)(pts[3] - pts[1]);
                  layoutParams.leftMargin = (int) pts[0];
                  layoutParams.topMargin = (int) pts[1];

                  imageViews.get(imageViewIndex).setLayoutParams(layoutParams);
                  // Raises the moved image above the other images in theLayout.
                  imageViews.get(imageViewIndex).bringToFront();

              }catch (Exception e){

              }

          }else if (msg.what == 3)  {
              page.setText(msg.getData().getString("page") + "/" + msg.getData().getString("totalPage"));
          }else if (msg.what == 4) {
              Bundle bundle = msg.getData();
              int index = bundle.getInt("index");
              // The index must be valid in both imageViews and rotations, or the message is
              // dropped.
              if (index < 0 || index >= imageViews.size() || index >= rotations.size()) {
                  return;
              }
              float rotation = bundle.getFloat("rotationSize");
              imageViewIndex = index;
              float imageX;
              float imageY;

              // For rotations that are not a multiple of 180 the size fractions are swapped before
              // they are stored. With 90 degrees, imageX 0.5 and imageY 0.3 are stored as 0.3 and
              // 0.5, and getRotationWidth then returns the view height, giving a 240x500 box on a
              // 1000x800 view that the rotation turns into a 500x240 display.
              if (rotation % 180 == 0) {
                  imageX = bundle.getFloat("imageX");
                  imageY = bundle.getFloat("imageY");
              }else {
                  imageY = bundle.getFloat("imageX");
                  imageX = bundle.getFloat("imageY");
              }

              Map<String,Float> rotationMap = rotations.get(index);
              rotationMap.put("rotation",rotation);
              rotationMap.put("imageX",imageX);
              rotationMap.put("imageY",imageY);


              // These locals shadow the rate and translate fields; the image's saved move and
              // scale are reused, and the fields are left unchanged.
              float translateX = translates.get(index).get("translateX");
              float translateY = translates.get(index).get("translateY");
              float rate = translates.get(index).get("rate");
              // View.setRotation turns the image around its pivot, which is its center unless set
              // otherwise.
              imageViews.get(index).setRotation(rotation);


              Matrix matrix = new Matrix();
              float xt =  translateX * getWidth() +  (points.get(index).get("x") - (int)(getRotationWidth() * imageX) / 2);
              float yt = translateY * getHeight() + (points.get(index).get("y") - (int)(getRotationHeight() * imageY) / 2);
              float x1 = translateX * getWidth() +  (points.get(index).get("x") + (int)(imageX * getRotationWidth()) / 2);
              float y1 = translateY * getHeight() + (points.get(index).get("y") + (int)(imageY * getRotationHeight()) / 2);

              pts = new float[]{xt,yt,x1,y1};
              matrix.postScale(rate, rate, points.get(index).get("x") + translateX * getWidth(), points.get(index).get("y") + translateY * getHeight());
              matrix.mapPoints(pts);//计算缩放后的坐标

              FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)imageViews.get(index).getLayoutParams();
              layoutParams.width = (int)(pts[2] - pts[0]);
              layoutParams.height = (int)(pts[3] - pts[1]);
              layoutParams.leftMargin = (int) pts[0];
              layoutParams.topMargin = (int) pts[1];

              imageViews.get(index).setLayoutParams(layoutParams);

          }else if (msg.what == 5) {
              //down
              Bundle data = msg.getData();
              // The key "rgb" is spelled the same way by onMultiTransactionsDraw; both must change
              // together. Stroke width is a fraction of view height, for example 0.005 * 800 = 4
              // px.
              newPaint = newPaint(data.getInt("rgb"),data.getBoolean("isEraser"),data.getFloat("size") * getHeight());
              mLastX = data.getFloat("x") * getWidth();
              mLastY = data.getFloat("y") * getHeight();
              if (mPath == null) {
                  mPath = new Path();
              } else {
                  mPath.reset();
                  mPath = new Path();
              }

              mPath.moveTo(data.getFloat("x") * getWidth(), data.getFloat("y") * getHeight());

              // A new stroke also clears the current image's background resource and padding.
              if (imageViewIndex != -1 && imageViewIndex < imageViews.size()) {
                  imageViews.get(imageViewIndex).setBackgroundResource(0);
                  imageViews.get(imageViewIndex).setPadding(0,0,0,0);
              }


          }else if (msg.what == 6) {

              //move
              Bundle data = msg.getData();
              // A move with no path in progress starts one here using the message's own color and
              // size, so a stroke still draws when its begin was missed.
              if (mPath != null && !mPath.isEmpty()) {
                  mPath.quadTo(mLastX, mLastY, (data.getFloat("x") * getWidth() + mLastX) / 2, (data.getFloat("y") * getHeight() + mLastY) / 2);
              }else {
                  newPaint = newPaint(data.getInt("rgb"),data.getBoolean("isEraser"),data.getFloat("size") * getHeight());
                  mLastX = data.getFloat("x") * getWidth();
                  mLastY = data.getFloat("y") * getHeight();
                  mPath = new Path();
                  mPath.moveTo(data.getFloat("x") * getWidth(), data.getFloat("y") * getHeight());
              }

              if (mBufferBitmap == null) {
                  initBuffer();
              }
              // Draws the whole path so far onto the buffer on each move, so earlier segments are
              // drawn again; with opaque or clearing paints the result looks the same, and the
              // stroke shows as it grows.
              mBufferCanvas.drawPath(mPath, newPaint);
              invalidate();
              mLastX = data.getFloat("x") * getWidth();
              mLastY = data.getFloat("y") * getHeight();

          }else if (msg.what == 7) {
              //up
              if (mDrawingList == null) {
                  mDrawingList = new CopyOnWriteArrayList<DrawingInfo>();
              }
              Path path = new Path(mPath);
              Paint paint = new Paint(newPaint);
              PathDrawingInfo info = new PathDrawingInfo();
              info.path = path;
              info.paint = paint;
              mDrawingList.add(info);
              mCanEraser = true;
              if (null != mCallback) {
                  mCallback.onUndoRedoStatusChanged();
              }
              mPath.reset();

          }else if (msg.what == 8) {
              //清屏
              if (mBufferBitmap != null) {
                  if (mDrawingList != null) {
                      mDrawingList.clear();
                  }
                  if (mRemovedList != null) {
                      mRemovedList.clear();
                  }
                  mCanEraser = false;
                  mBufferBitmap.eraseColor(Color.TRANSPARENT);
                  invalidate();
                  if (null != mCallback) {
                      mCallback.onUndoRedoStatusChanged();
                  }
              }
              actions.clear();
              reDrawGraph();

          }else if (msg.what == 9) {
              //撤销
              int count = mDrawingList == null ? 0 : mDrawingList.size();
              if (count > 0) {
                  DrawingInfo info = mDrawingList.remove(count - 1);
                  if (mRemovedList == null) {
                      mRemovedList = new CopyOnWriteArrayList<DrawingInfo>();
                  }
                  // A count of 1 before removal means the list is now empty.
                  if (count == 1) {
                      mCanEraser = false;
                  }
                  mRemovedList.add(info);
                  reDraw();
                  if (null != mCallback) {
                      mCallback.onUndoRedoStatusChanged();
                  }
              }
          }else if (msg.what == 10) {
              int index = msg.getData().getInt("index");
              if (index >= 0 && index < imageViews.size()) {
                  imageViews.get(index).bringToFront();
              }
          }else if (msg.what == 11) {
              //重绘
              if (mDrawingList != null) {
                  initBuffer();
                  mBufferBitmap.eraseColor(Color.TRANSPARENT);
                  Iterator<DrawingInfo> iterator;
                  synchronized (mDrawingList) {
                      iterator = mDrawingList.iterator();
                      while (iterator.hasNext()) {
                          DrawingInfo info = iterator.next();
                          info.draw(mBufferCanvas);
                      }
                  }
                  invalidate();
              }
          }else if (msg.what == 12) {

              // One LayoutParams object is given to this view, theLayout and textLayout, so all
              // three get the same size. The cast requires this view's parent to be a FrameLayout.
              FrameLayout.LayoutParams layoutParams =
                      (FrameLayout.LayoutParams) getLayoutParams();
              layoutParams.width = ((FrameLayout) getParent()).getWidth();
              layoutParams.height = msg.arg1;
              setLayoutParams(layoutParams);
              // Images and labels share the board's size, so their fraction-based positions line
              // up with the strokes.
              theLayout.setLayoutParams(layoutParams);
              textLayout.setLayoutParams(layoutParams);

          }else if (msg.what == 13) {
              FrameLayout.LayoutParams layoutParams =
                      (FrameLayout.LayoutParams) getLayoutParams();

              layoutParams.height = ((FrameLayout) getParent()).getHeight();
              layoutParams.width = msg.arg1;
              setLayoutParams(layoutParams);
              theLayout.setLayoutParams(layoutParams);
              textLayout.setLayoutParams(layoutParams);

          }else if (msg.what == 14) {

              FrameLayout.LayoutParams layoutParams =
                      (FrameLayout.LayoutParams) getLayoutParams();
              layoutParams.width = ((FrameLayout) getParent()).getWidth();
              layoutParams.height = ((FrameLayout) getParent()).getHeight();
              setLayoutParams(layoutParams);
              theLayout.setLayoutParams(layoutParams);
              textLayout.setLayoutParams(layoutParams);

          }else if (msg.what == 15){
              float imageSizeX = msg.getData().getFloat("imageX");
              float imageSizeY = msg.getData().getFloat("imageY");
              String imagePath = msg.getData().getString("path");
              rate = 1;
              translateX = 0;
              translateY = 0;

              //移动翻转 旋转数据
              Map<String,Float> rotation = new HashMap<>();
              rotation.put("rotation",Float.valueOf(0));
              rotation.put("imageX",imageSizeX);
              rotation.put("imageY",imageSizeY);
              rotations.add(rotation);

              //移动数据
              Map<String,Float> trans = new HashMap<>();
              trans.put("translateX",translateX);
              trans.put("translateY",translateY);
              trans.put("rate",rate);
              translates.add(trans);

              imageView = new ImageView(activity.getApplicationContext());
              imageView.setScaleType(ImageView.ScaleType.FIT_XY);

              width = (int)(imageSizeX * getWidth());
              height = (int)(imageSizeY * getHeight());

              Map<String,Integer> pointTemp = new HashMap<>();
              pointTemp.put("x",width / 2);
              pointTemp.put("y",height / 2);
              points.add(pointTemp);

              FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,height);
              imageView.setLayoutParams(layoutParams);

              imageViews.add(imageView);
              imageViewIndex = imageViews.size() - 1;
              theLayout.addView(imageView,imageViewIndex);

              //加载图片
              showImageView(imagePath,imageViewIndex);
          }else if (msg.what == 16) {
              String path = msg.getData().getString("path");
              int index = msg.getData().getInt("index");
              imageViewIndex = index;
              showImageView(path,imageViewIndex);
          }else if (msg.what == 17) {
              // The text body travels under the key "path", as drawText packs it.
              String text = msg.getData().getString("path");
              float x = msg.getData().getFloat("x");
              float y = msg.getData().getFloat("y");
              float width = msg.getData().getFloat("width");
              float height = msg.getData().getFloat("height");
              float size = msg.getData().getFloat("size");
              int color = msg.getData().getInt("color");

              addText(text,x,y,width,height, size,color);
          }else if (msg.what == 18) {
              float x = msg.getData().getFloat("x");
              float y = msg.getData().getFloat("y");
              float width = msg.getData().getFloat("width");
              float height = msg.getData().getFloat("height");
              int index = msg.getData().getInt("index");
              transText(x,y,width,height,index);
          } else if (msg.what == 19) {
              int index = msg.getData().getInt("index");
              deleteText(index);
          }else if (msg.what == 20){
              // Reports to the activity that a delayed replay has finished.
              activity.loadFinish();
          }else if (msg.what == 21){
              // Removes every text label, so the indices carried by later text steps start again
              // at 0.
              if (textViews.size() > 0) {
                  textViews.clear();
                  textLayout.removeAllViews();
              }
          }
      }
    };

    /**
     * Out-of-range indices are ignored; removing one label shifts later labels down one index.
     */
    private void deleteText(int index) {
        if (index < 0 || index >= textViews.size()) {
            return;
        }

        TextView textView = textViews.get(index);
        textLayout.removeView(textView);
        textViews.remove(index);
    }

    /**
     * Places a label by fractions of the view: x 0.2 and width 0.3 on a 1000 px wide view give a
     * 200 px left margin and 300 px width. Out-of-range indices are ignored.
     */
    private void transText(float x, float y, float width, float height, int index) {
        if (index < 0 || index >= textViews.size()) {
            return;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)textViews.get(index).getLayoutParams();
        layoutParams.leftMargin = (int) (x * getWidth());
        layoutParams.topMargin = (int) (y * getHeight());
        layoutParams.width = (int) (width * getWidth());
        textViews.get(index).setLayoutParams(layoutParams);

    }

    /**
     * Builds a label from fractions of the view. Font size is a fraction of the view width, so
     * 0.03 at 1000 px is 30 px. The text passes through StringUtil.parseSpecialChar and the color
     * is forced opaque. Height wraps the content, and each new label is appended, so its index is
     * its position among the labels still present.
     */
    private void addText(String text, float x, float y, float width, float height, float size, int color) {

        Log.d("textTest", "run: addText - " + text);
        text = StringUtil.parseSpecialChar(text);
        TextView textView = new TextView(activity);
        textView.setText(text);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (width * getWidth()), FrameLayout.LayoutParams.WRAP_CONTENT);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (size * getWidth()));
        textView.setTextColor(convertRGBToARGB(color));

        params.leftMargin = (int) (x * getWidth());
        params.topMargin = (int) (y * getHeight());
        textView.setLayoutParams(params);
        textViews.add(textView);
        textLayout.addView(textView);

    }

    /**
     * Dashed outline drawn by onDraw; reDrawGraph and image removal reset it.
     */
    private Path graphFramePath;

    /**
     * Runs invalidate through UiThreadUtil on the UI thread, so the shape code can request a
     * repaint from whatever thread it runs on.
     */
    private void invalidateUI () {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    /**
     * Appends, so a new shape paints on top of the earlier ones.
     */
    private void saveGraphAction (Action action) {
        actions.add(action);
    }

    /**
     * Applies shape steps with live drag handling, like the matching cases in
     * onMultiTransactionsDraw: 26 creates, 28 drags and 29 deletes.
     */
    private void drawGraph (List<Transaction> transactions) {
        Paint paint = null;
        for (Transaction transaction: transactions) {
            switch (transaction.getStep()) {
                case 26:
                    if (graphPath == null) {
                        graphPath = new Path();
                    }
                    paint = newPaint(transaction.getRgb(),false,3);
                    action = ActionEnum.getGraphType(transaction.getType());
                    if (graphBitmap == null) {
                        initGraph();
                    }


                    action.setPoint(transaction.getStartX() * getWidth(),transaction.getStartY() * getHeight(),transaction.getLastX() * getWidth(),transaction.getLastY() * getHeight());
                    action.setOPoint(transaction.getStartX() * getWidth(),transaction.getStartY() * getHeight(),transaction.getLastX() * getWidth(),transaction.getLastY() * getHeight());

                    action.onDraw(graphPath);
                    // A new shape is painted onto the layer at once, without a full reDrawGraph.
                    graphCanvas.drawPath(graphPath,paint);

                    action.setmPaintAndPath(new Path(graphPath),new Paint(paint));
                    saveGraphAction(action);
                    invalidateUI();
                    graphPath.reset();

                    break;

                case 28://同步
                    // The first step 28 picks the shape, takes it out of actions and repaints the
                    // layer without it, so during the drag it appears only through onDraw. Later
                    // steps 28 reuse chooseAction whatever index they carry.
                    if (chooseAction == null) {
                        if (transaction.getIndex() < 0 || transaction.getIndex() >= actions.size()) {
                            break;
                        }
                        chooseAction = actions.get(transaction.getIndex());
                        actions.remove(transaction.getIndex());
                        reDrawGraph();
                        actionPoints =  chooseAction.getOpoints();

                    }
                    Matrix matrix = new Matrix();
                    //原点坐标
                    float x1 = actionPoints[0] + transaction.getTranslateX() * getWidth();
                    float y1 = actionPoints[1] + transaction.getTranslateY() * getHeight();
                    float x2 = actionPoints[2] + transaction.getTranslateX() * getWidth();
                    float y2 = actionPoints[3] + transaction.getTranslateY() * getHeight();

                    pts = new float[]{x1,y1,x2,y2};
                    float centerSX = x1 + (x2 - x1)/2;
                    float centerSY = y1 + (y2 - y1)/2;
                    matrix.postScale(transaction.getRate(), transaction.getRate(), centerSX, centerSY);
                    matrix.mapPoints(pts);//计算缩放后的坐标

                    chooseAction.setPoint(pts[0],pts[1],pts[2],pts[3]);
                    chooseAction.onDraw(chooseAction.getmPath());
                    // On up, paints the shape's final outline and puts it back at its old index,
                    // or appends it when the index is beyond the end, which ends the drag.
                    if (transaction.isUp()) {
                        graphCanvas.drawPath(chooseAction.getmPath(),chooseAction.getmPaint());
                        if (transaction.getIndex() >= 0 && transaction.getIndex() <= actions.size()) {
                            actions.add(transaction.getIndex(),chooseAction);
                        } else {
                            actions.add(chooseAction);
                        }
                       chooseAction = null;
                    }
                    invalidateUI();

                    break;

                case 29:

                    // Deleting a shape repaints the whole layer, and later shapes shift down one
                    // index.
                    if (transaction.getIndex() >= 0 && transaction.getIndex() < actions.size()) {
                        actions.remove(transaction.getIndex());
                        reDrawGraph();
                    }

                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Rebuilds the shape layer: makes sure the bitmap exists, resets the scratch and frame paths,
     * erases everything and paints each saved path in list order. The invalidate is posted to the
     * UI thread.
     */
    private void reDrawGraph () {
        if (actions != null) {
            initGraph();

            if (graphPath != null) {
                graphPath.reset();
            }

            if (graphFramePath != null) {
                graphFramePath.reset();
            }

            graphBitmap.eraseColor(Color.TRANSPARENT);

            Iterator<Action> iterator = actions.iterator();
            while (iterator.hasNext()) {
                Action action = iterator.next();
                graphCanvas.drawPath(action.getmPath(),action.getmPaint());
            }
        }
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    /**
     * 清除互动
     * 本地
     */
    public void clearAll(){
        actions.clear();
        reDrawGraph();
        if (mDrawingList != null) {
            mDrawingList.clear();
        }
        if (mRemovedList != null) {
            mRemovedList.clear();
        }
        reDraw();
        Message msg = new android.os.Message();
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putInt("index",-1);
        msg.setData(bundle);
        handler.sendMessage(msg);
        handler.sendEmptyMessage(21);
    }

    /**
     * 新增图片，路径按本地列表中同前缀的地址替换
     */
    private void addImageView(String path,float imageSizeX,float imageSizeY,int addIndex) {
        if (stringImgList != null) {
            for (String str:stringImgList) {
                if (str != null) {
                    // The first list entry starting with the part before '?' (the whole path when
                    // it has none) replaces the whole path, so "a/b.png?v=2" becomes a listed
                    // "a/b.png?k".
                    if (str.startsWith(path.split("\\?")[0])){
                        path = str;
                        break;
                    }
                }
            }
        }

        android.os.Message msg = new android.os.Message();

        Bundle bundle = new Bundle();
        bundle.putFloat("imageX",imageSizeX);
        bundle.putFloat("imageY",imageSizeY);
        bundle.putString("path",path);
        msg.what = 0;
        msg.setData(bundle);
        handler.sendMessage(msg);

    }

    /**
     * 替换路径
     */
    private void changePath(String path,int addIndex) {
        if (stringImgList != null) {
            for (String str:stringImgList) {
                if (str != null) {
                    if (str.startsWith(path.split("\\?")[0])){
                        path = str;
                        break;
                    }
                }
            }
        }

        android.os.Message msg = new android.os.Message();

        Bundle b = new Bundle();
        b.putString("path",path);
        b.putInt("index",addIndex);
        msg.what = 16;
        msg.setData(b);
        handler.sendMessage(msg);
    }

    /**
     * 新增本地文档图片
     */
    private void addFileImageView(String path,float imageSizeX,float imageSizeY,int addIndex) {

      if (stringImgList != null) {
          for (String str:stringImgList) {
              if (str != null) {
                  if (str.startsWith(path.split("\\?")[0])){
                      path = str;
                      break;
                  }
              }
          }
      }

        android.os.Message msg = new android.os.Message();

        Bundle bundle = new Bundle();
        bundle.putFloat("imageX",imageSizeX);
        bundle.putFloat("imageY",imageSizeY);
        bundle.putString("path",path);
        msg.what = 15;
        msg.setData(bundle);
        handler.sendMessage(msg);

    }

    /**
     * Posts message 2 with the image's total scale and offset fractions.
     */
    private void imageViewMove(float rate,float translateX,float translateY,int index) {


        android.os.Message msg = new android.os.Message();
        msg.what = 2;

        Bundle bundle = new Bundle();
        bundle.putFloat("rate",rate);
        bundle.putFloat("translateX",translateX);
        bundle.putFloat("translateY",translateY);
        bundle.putInt("index",index);
        msg.setData(bundle);

        handler.sendMessage(msg);


    }

    /**
     * Posts message 1; an index of -1 removes every image.
     */
    private void removeImage(int index) {
        android.os.Message msg = new Message();
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putInt("index",index);
        msg.setData(bundle);

        handler.sendMessage(msg);
    }

    /**
     * View dimension the image's width fraction is measured against: the view width at 0 or any
     * multiple of 180 degrees, the view height otherwise. imageViewIndex must be a valid index
     * into rotations.
     */
    private float getRotationWidth () {

        Map<String,Float> rotationMap = rotations.get(imageViewIndex);

        if (rotationMap.get("rotation") == 0) {
            return getWidth();
        }

        if (rotationMap.get("rotation")%180 == 0) {
            return getWidth();
        }else {
            return getHeight();
        }
    }

    /**
     * Counterpart of getRotationWidth: the view height at multiples of 180 degrees, the view width
     * otherwise.
     */
    private float getRotationHeight () {

        Map<String,Float> rotationMap = rotations.get(imageViewIndex);

        if (rotationMap.get("rotation") == 0) {
            return getHeight();
        }

        if (rotationMap.get("rotation")%180 == 0) {
            return getHeight();
        }else {
            return getWidth();
        }
    }


    private void setBitmapToView(final String path,int index) {
        showImageView(path,index);
    }

    /**
     * Loads path with Glide, tied to the activity's lifecycle. The check is on index but the load
     * goes to imageViewIndex; every caller passes imageViewIndex as index.
     */
    private void showImageView (String path,int index) {
        if (index >= 0 && imageViews.size() - 1 >= index) {
            Glide.with(activity).load(path).into(imageViews.get(imageViewIndex));
        }
    }

    /**
     * 执行绘图动画
     */
    public void onMultiTransactionsDraw(List<Transaction> transactions) {
        if (transactions == null || transactions.size() == 0)
            return;
        for (final Transaction transaction: transactions) {
            //文本
            drawText(transaction);


            //触摸同步处理
            switch (transaction.getStep()) {
                case 1://bengin
                    Message msgBegin = new android.os.Message();

                    // These bundle keys are the ones messages 5 and 6 read, so a rename must
                    // change both sides.
                    Bundle bundle = new Bundle();
                    bundle.putFloat("x",transaction.getX());
                    bundle.putFloat("y",transaction.getY());
                    bundle.putInt("rgb",transaction.getRgb());
                    bundle.putBoolean("isEraser",transaction.getIsEraser());
                    bundle.putFloat("size",transaction.getSize());
                    msgBegin.what = 5;
                    msgBegin.setData(bundle);
                    handler.sendMessage(msgBegin);

                    break;

                case 2://move

                    Message msgMove = new android.os.Message();
                    Bundle bdMove = new Bundle();
                    bdMove.putFloat("x",transaction.getX());
                    bdMove.putFloat("y",transaction.getY());
                    bdMove.putInt("rgb",transaction.getRgb());
                    bdMove.putBoolean("isEraser",transaction.getIsEraser());
                    bdMove.putFloat("size",transaction.getSize());
                    msgMove.what = 6;
                    msgMove.setData(bdMove);
                    handler.sendMessage(msgMove);


                    break;

                case 3://end
                    // Carries no data; message 7 finishes whatever stroke messages 5 and 6 built.
                    Message msgUp = new android.os.Message();
                    msgUp.what = 7;
                    handler.sendMessage(msgUp);
                    break;

                case 6://清空
                    // Queued after the stroke messages already posted in this batch, so those
                    // strokes are drawn first and then cleared.
                    clear();
                    break;

                case 15://新增图片
                    addImageView(transaction.getPath().replace("@@",":"),transaction.getImageX(),transaction.getImageY(),transaction.getAddIndex());

                    break;

                case 17://关闭图片
                    removeImage(transaction.getIndex());
                    break;

                case 18://文档切换
                    Message msgSwitchFile = new android.os.Message();
                    msgSwitchFile.what = 10;
                    Bundle bdFile = new Bundle();
                    bdFile.putInt("index",transaction.getIndex());
                    msgSwitchFile.setData(bdFile);
                    handler.sendMessage(msgSwitchFile);
                    break;

                case 16://文档移动

                    imageViewMove(transaction.getRate(),transaction.getTranslateX(),transaction.getTranslateY(),transaction.getIndex());
                    break;

                case 21://图片旋转

                    Message msg = new android.os.Message();
                    msg.what = 4;

                    Bundle bundle3 = new Bundle();
                    bundle3.putInt("index",transaction.getIndex());
                    bundle3.putFloat("rotationSize",transaction.getRotationSize());
                    bundle3.putFloat("imageX",transaction.getImageX());
                    bundle3.putFloat("imageY",transaction.getImageY());

                    msg.setData(bundle3);

                    handler.sendMessage(msg);

                    break;



                case 19://清除互动
                    clearAll();

                    break;

                case 20://更新ppt
                    Message msg4 = new android.os.Message();
                    msg4.what = 3;
                    Bundle pgbundle = new Bundle();
                    pgbundle.putString("page",String.valueOf(transaction.getPage()));
                    pgbundle.putString("totalPage",String.valueOf(transaction.getTotalPage()));
                    msg4.setData(pgbundle);
                    handler.sendMessage(msg4);
                    break;

                case 23://本地文档添加
                    addFileImageView(transaction.getPath().replace("@@",":"),transaction.getImageX(),transaction.getImageY(),transaction.getAddIndex());
                    break;

                case 24://本地文件覆盖
                    changePath(transaction.getPath().replace("@@",":"),transaction.getAddIndex());
                    break;

                // Creates a shape, paints it at once and saves it, the same as case 26 of
                // drawGraph.
                case 26: {
                    if (graphPath == null) {
                        graphPath = new Path();
                    }
                    Paint paint = newPaint(transaction.getRgb(),false,3);
                    this.action = ActionEnum.getGraphType(transaction.getType());
                    if (graphBitmap == null) {
                        initGraph();
                    }
                    this.action.setPoint(transaction.getStartX() * getWidth(),transaction.getStartY() * getHeight(),transaction.getLastX() * getWidth(),transaction.getLastY() * getHeight());
                    this.action.setOPoint(transaction.getStartX() * getWidth(),transaction.getStartY() * getHeight(),transaction.getLastX() * getWidth(),transaction.getLastY() * getHeight());
                    this.action.onDraw(graphPath);
                    graphCanvas.drawPath(graphPath,paint);
                    this.action.setmPaintAndPath(new Path(graphPath),new Paint(paint));
                    saveGraphAction(this.action);
                    invalidateUI();
                    graphPath.reset();
                    break;
                }
                // Drag handling the same as case 28 of drawGraph: the shape leaves actions at the
                // first step and returns on the up step.
                case 28: {
                    if (chooseAction == null) {
                        if (transaction.getIndex() < 0 || transaction.getIndex() >= actions.size()) {
                            break;
                        }
                        chooseAction = actions.get(transaction.getIndex());
                        actions.remove(transaction.getIndex());
                        reDrawGraph();
                        actionPoints =  chooseAction.getOpoints();
                    }
                    Matrix matrix = new Matrix();
                    //原点坐标
                    float x1 = actionPoints[0] + transaction.getTranslateX() * getWidth();
                    float y1 = actionPoints[1] + transaction.getTranslateY() * getHeight();
                    float x2 = actionPoints[2] + transaction.getTranslateX() * getWidth();
                    float y2 = actionPoints[3] + transaction.getTranslateY() * getHeight();

                    pts = new float[]{x1,y1,x2,y2};
                    float centerSX = x1 + (x2 - x1)/2;
                    float centerSY = y1 + (y2 - y1)/2;
                    matrix.postScale(transaction.getRate(), transaction.getRate(), centerSX, centerSY);
                    matrix.mapPoints(pts);//计算缩放后的坐标

                    chooseAction.setPoint(pts[0],pts[1],pts[2],pts[3]);
                    chooseAction.onDraw(chooseAction.getmPath());
                    if (transaction.isUp()) {
                        graphCanvas.drawPath(chooseAction.getmPath(),chooseAction.getmPaint());
                        if (transaction.getIndex() >= 0 && transaction.getIndex() <= actions.size()) {
                            actions.add(transaction.getIndex(),chooseAction);
                        } else {
                            actions.add(chooseAction);
                        }
                        chooseAction = null;
                    }
                    invalidateUI();
                    break;
                }
                case 29:
                    if (transaction.getIndex() >= 0 && transaction.getIndex() < actions.size()) {
                        actions.remove(transaction.getIndex());
                        reDrawGraph();
                    }
                    break;
                // Rotates a saved shape, rebuilds its path and repaints the layer right away.
                case 30: {
                    if (transaction.getIndex() >= 0 && transaction.getIndex() < actions.size()) {
                        Action action = actions.get(transaction.getIndex());
                        action.setRotation(transaction.getRotationSize());
                        action.onDraw(action.getmPath());
                        reDrawGraph();
                    }
                    break;
                }
                // Aspect-ratio fit the same as in onTransaction, chosen from the parent's size at
                // call time.
                case 25:
                    float boardWidth = transaction.getDoodleWidth();
                    float boardHeight = transaction.getDoodleHeight();
                    //容器的宽和高
                    float frameWidth = ((FrameLayout) getParent()).getWidth();
                    float frameHeight = ((FrameLayout) getParent()).getHeight();

                    Message msgZoom = android.os.Message.obtain();
                    if (boardWidth / boardHeight > frameWidth / frameHeight) {
                        //宽填充 高裁剪
                        msgZoom.what = 12;
                        msgZoom.arg1 = (int) (boardHeight * frameWidth / boardWidth);
                        handler.sendMessage(msgZoom);
                    } else if (boardWidth / boardHeight < frameWidth / frameHeight){
                        //高填充，宽裁剪
                        msgZoom.what = 13;
                        msgZoom.arg1 = (int) (boardWidth * frameHeight / boardHeight);
                        handler.sendMessage(msgZoom);
                    }else {
                        //宽高填充
                        handler.sendEmptyMessage(14);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * RGB颜色转换为不透明的ARGB颜色
     * @param mColor
     * @return
     */
    public int convertRGBToARGB(int mColor) {
        int mask = 0xff;
        int A = 0xff, R = mColor >> 16 & mask, G = mColor >> 8 & mask, B = mColor >> 0 & mask;
        return A << 24 | R << 16 | G << 8 | B;
    }

    /**
     * One recorded drawing step that message 11 replays onto the stroke buffer.
     */
    private static abstract class DrawingInfo {
        Paint paint;
        abstract void draw(Canvas canvas);
    }

    /**
     * A stroke stored as its own path and paint copies.
     */
    private static class PathDrawingInfo extends DrawingInfo {
        Path path;
        @Override
        void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Tells the host the stroke or undo lists changed.
     */
    public interface Callback {
        void onUndoRedoStatusChanged();
    }
}
