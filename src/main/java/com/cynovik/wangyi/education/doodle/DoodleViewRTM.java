/*
 * Runs a shared whiteboard. Local touch strokes are drawn into an off-screen bitmap, and each
 * point is sent through RTMTransactionManager as fractions of the view size; incoming transaction
 * lists from other users are replayed as strokes, shapes (Action objects drawn into their own
 * bitmap), images in theLayout and TextViews in textLayout. Incoming data enters through
 * onTransaction, which batches runs of paint steps and routes the other steps. Most view changes
 * are posted as numbered messages to a Handler built at construction, so they run in order on that
 * Handler's thread. mPath, mLastX and mLastY are shared by local touch handling and remote stroke
 * replay. init(String, ...) must be called before any touch or transaction, because the manager,
 * layouts and activity are only set there.
 */
package com.cynovik.wangyi.education.doodle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.react.bridge.UiThreadUtil;
import com.cynovik.util.WriteOperFile;
import com.cynovik.wangyi.DemoCache;
import com.cynovik.wangyi.base.ui.TActivity;
import com.cynovik.wangyi.base.util.StringUtil;
import com.cynovik.wangyi.education.doodle.action.Action;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 画板
 */
public class DoodleViewRTM extends View {
    /**
     * Local pen. Its colour is what getPenColor returns and what goes out with every touch point;
     * its stroke width is sent as a fraction of the view height.
     */
    private Paint mPaint;
    /**
     * The stroke currently being built. Local touch and remote replay share it, and it is reset
     * when a stroke is committed.
     */
    private Path mPath;
    /**
     * Scratch path for building a new shape's outline. It is reset after each shape is stored as a
     * copy.
     */
    private Path graphPath;
    private Path graphFramePath;//画板的选中框
    /**
     * Previous point of the current stroke. It is the control point for the quadTo smoothing and
     * is updated after each segment.
     */
    private float mLastX;
    private float mLastY;
    /**
     * CLEAR mode wipes buffer pixels under an eraser stroke whatever the paint colour. A null draw
     * mode means normal source-over painting.
     */
    private Xfermode mXferModeClear;
    private Xfermode mXferModeDraw;
    private Mode mMode = Mode.DRAW;
    /**
     * Holds every committed and in-progress stroke. It is created lazily at the view's size, and
     * rebuilt from mDrawingList by message 11.
     */
    private Bitmap mBufferBitmap;
    /**
     * Layer for shapes, kept apart from strokes so shapes can be redrawn in list order without
     * touching the strokes.
     */
    private Bitmap graphBitmap;
    private Bitmap bitmap;
    private Canvas mBufferCanvas;
    private Canvas graphCanvas;
    /**
     * Committed strokes in drawing order. Replaying them in this order rebuilds the buffer, with
     * eraser entries clearing what came before.
     */
    private CopyOnWriteArrayList<DrawingInfo> mDrawingList;
    /**
     * Undone strokes. redo takes from the end, so the most recently undone stroke comes back
     * first.
     */
    private CopyOnWriteArrayList<DrawingInfo> mRemovedList;
    /**
     * True once at least one stroke has been committed. Eraser moves neither draw nor send while
     * it is false.
     */
    private boolean mCanEraser;
    private int mPenAlpha = 255;
    private int mDrawSize;
    private int mEraserSize;
    /**
     * Shapes in z-order. A transaction's index field is a position in this list, so removals shift
     * later indices down by one.
     */
    private List<Action> actions = new CopyOnWriteArrayList<>();
    private Callback mCallback;
    private Action action;
    private TextView page;
    /**
     * Original corners of the shape being moved. Every move step of one gesture is applied to
     * these rather than to the last result, so translate and rate count from where the gesture
     * began.
     */
    private float[] actionPoints;
    /**
     * Shape taken out of actions while it is being moved. onDraw paints it on top until the final
     * step puts it back.
     */
    private Action chooseAction;
    private float[] localPoints;
    private float[] pts;
    private boolean isAllow = false;//是否允许画板操作
    private FrameLayout theLayout;
    private FrameLayout textLayout;
    /**
     * True from ACTION_DOWN until the first ACTION_MOVE, so a tap can be told apart from a drag on
     * ACTION_UP.
     */
    private boolean isClick = false;
    private TActivity activity;
    private RTMTransactionManager transactionManager;
    private FlipListener flipListener;
    private String sessionId;
    private Handler handler;
    private Paint graphFramePaint;

    private final String TAG = "DoodleView";

    private int bgColor = Color.WHITE;
    private float lastX = 0;
    private float lastY = 0;
    /**
     * Per user id, the transactions sent back when a peer asks for a full sync. Entries are filled
     * through saveUserData.
     */
    private Map<String, List<Transaction>> userDataMap = new HashMap<>();
    private Paint newPaint;
    private int selectedImageIndex = -1;//选着的图片的下标
    /**
     * Images inside theLayout. Position i here, in points, in rotations and in translates always
     * describes the same image, so every add and remove must touch all four lists together.
     */
    private List<ImageView> imageViews = new CopyOnWriteArrayList<>();
    private List<TextView> textViews = new CopyOnWriteArrayList<>();
    private ImageView imageView;
    /**
     * Image last added, moved or rotated. getRotationWidth and getRotationHeight read rotations at
     * this index, so it must be set before they are called.
     */
    private int imageViewIndex = -1;
    /**
     * Pixel size of the image most recently added through message 0 or 15.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Board size chosen by the step-25 aspect fit. It stays 0 until that step arrives, and the
     * getters fall back to the view's own size in that case.
     */
    private int currentWidth = 0;
    private int currentHeight = 0;
    /**
     * Per image, the centre of its starting box. Images are added with no margins, so the centre
     * is half the starting width and height.
     */
    private List<Map<String, Integer>> points = new CopyOnWriteArrayList<>();
    private boolean isEraser = false;
    /**
     * Last move values received. Messages 0 and 15 reset them to no translation and scale 1.
     */
    private float rate = 1.0f;
    private float translateX = 0.0f;
    private float translateY = 0.0f;
    /**
     * Per image, the rotation in degrees plus imageX/imageY, which are size fractions of the view.
     * Message 4 swaps the two fractions when the rotation is not a multiple of 180.
     */
    private List<Map<String, Float>> rotations = new CopyOnWriteArrayList<>();
    /**
     * Per image, the last translate and scale. A rotation reuses them, so the image keeps its
     * position and size when turned.
     */
    private List<Map<String, Float>> translates = new CopyOnWriteArrayList<>();
    /**
     * Set while drawSync replays a snapshot. onMultiTransactionsDraw drops batches while it is
     * true.
     */
    private boolean isSync = false;
    /**
     * 图片绘制的配置
     */
    RequestOptions options = new RequestOptions()
            .error(com.cynovik.R.drawable.ease_default_image)
            .override(Integer.MIN_VALUE, Integer.MIN_VALUE);
    /**
     * Image index of the last delayed file-image request, used by showFileImageView to drop a
     * pending load for the same image.
     */
    private int indexFlag = -1;

    {
        // Runs before any constructor body, so the Handler exists before init() or anything later
        // can post to it. A no-argument Handler binds to the Looper of the thread that constructs
        // the view.
        initHandle();
    }

    /**
     * The callback is told when stroke undo/redo availability may have changed: after a commit, an
     * undo, a redo or a clear.
     */
    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }


    /**
     * Gates onTouchEvent. While false every touch is declined and nothing is sent.
     */
    public void setIsAllow(boolean isAllow) {
        this.isAllow = isAllow;
    }

    public boolean getAllow() {
        return isAllow;
    }

    /**
     * Each constructor calls init() for the paints only. Bitmaps wait for a real size, and the
     * session wiring waits for init(String, ...).
     */
    public DoodleViewRTM(Context context) {
        super(context);
        init();
    }

    public DoodleViewRTM(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DoodleViewRTM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Defaults: red pen 3 px wide, eraser 30 px wide, normal drawing mode.
     */
    private void init() {
        setDrawingCacheEnabled(true);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setFilterBitmap(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mDrawSize = 3;
        mEraserSize = 30;
        mPaint.setStrokeWidth(mDrawSize);
        mPaint.setColor(Color.RED);
        mXferModeDraw = null;
        mXferModeClear = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        mPaint.setXfermode(mXferModeDraw);
        mPaint.setAntiAlias(true);
        //选中框的虚线画笔
        graphFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        graphFramePaint.setStyle(Paint.Style.STROKE);
        graphFramePaint.setColor(Color.RED);
        graphFramePaint.setStrokeWidth(1);
        // Dash pattern of 5 px on and 5 px off, starting 1 px into the pattern.
        PathEffect effects = new DashPathEffect(new float[]{5, 5}, 1);
        graphFramePaint.setPathEffect(effects);
    }

    /**
     * Second setup stage, required before any touch or transaction, because it supplies the
     * transaction manager, both layouts, the activity and the flip listener. It ends by asking
     * peers for a full sync.
     */
    public void init(String sessionId, FrameLayout frameLayout, FrameLayout textLayout, TActivity activity, TextView tvPage, FlipListener flipListener) {
        TransactionCenter.getInstance().setDoodleViewInited(true);
        page = tvPage;
        this.activity = activity;
        this.theLayout = frameLayout;
        this.textLayout = textLayout;
        this.sessionId = sessionId;
        this.flipListener = flipListener;
        transactionManager = new RTMTransactionManager(sessionId, activity);
        syncRequest();
    }

    /**
     * Builds the paint for a remote stroke. The colour goes through convertRGBToARGB, so it is
     * always fully opaque, and an eraser paint uses CLEAR, which makes its colour irrelevant.
     */
    private Paint newPaint(int color, boolean isEraser, float size) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFilterBitmap(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(convertRGBToARGB(color));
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
     * Creates a fresh bitmap at the current view size and drops any earlier one. The view must
     * already be laid out, since Bitmap.createBitmap throws for a zero width or height.
     */
    private void initBuffer() {
        mBufferBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        mBufferCanvas = new Canvas(mBufferBitmap);
    }

    /**
     * Swaps xfermode and width only when the mode actually changes. isEraser travels with every
     * point sent, so receivers pick the matching paint.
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
     * Only stores the size. The live paint picks it up on the next switch into eraser mode,
     * because setMode does nothing when the mode is unchanged.
     */
    public void setEraserSize(int size) {
        this.mEraserSize = size;
    }

    /**
     * Takes effect at once in draw mode. In eraser mode the value waits for the next switch back
     * to DRAW.
     */
    public void setPenRawSize(int penSize) {
        mDrawSize = penSize;
        if (mMode == Mode.DRAW) {
            mPaint.setStrokeWidth(mDrawSize);
        }
    }

    public void setPenColor(int color) {
        mPaint.setColor(color);
    }

    public void sendImagePath(String path, int x, int y) {
        transactionManager.sendQuestPathTransaction(path, x, y);
    }

    /**
     * Message 11 rebuilds the stroke buffer from mDrawingList on the handler's thread.
     */
    private void reDraw() {
        Message message = new Message();
        message.what = 11;
        handler.sendMessage(message);
    }

    public int getPenColor() {
        return mPaint.getColor();
    }

    public int getPenSize() {
        return mDrawSize;
    }

    public int getEraserSize() {
        return mEraserSize;
    }

    /**
     * Applied to the live paint only in draw mode.
     */
    public void setPenAlpha(int alpha) {
        mPenAlpha = alpha;
        if (mMode == Mode.DRAW) {
            mPaint.setAlpha(mPenAlpha);
        }
    }

    public int getPenAlpha() {
        return mPenAlpha;
    }

    public boolean canRedo() {
        return mRemovedList != null && mRemovedList.size() > 0;
    }

    public boolean canUndo() {
        return mDrawingList != null && mDrawingList.size() > 0;
    }

    /**
     * Runs on the caller's thread, moves the newest undone stroke back to the end of mDrawingList,
     * then queues a full buffer rebuild. It sends nothing through transactionManager.
     */
    public void redo() {
        int size = mRemovedList == null ? 0 : mRemovedList.size();
        if (size > 0) {
            DrawingInfo info = mRemovedList.remove(size - 1);
            mDrawingList.add(info);
            mCanEraser = true;
            reDraw();
            if (mCallback != null) {
                mCallback.onUndoRedoStatusChanged();
            }
        }
    }

    /**
     * Posted rather than run directly, so it happens after any stroke messages already queued, for
     * example the 5/6/7 messages from the same incoming batch.
     */
    public void undo() {
        Message message = new Message();
        message.what = 9;
        handler.sendMessage(message);
    }

    public void clear() {
        Message message = new Message();
        message.what = 8;
        handler.sendMessage(message);
    }

    /**
     * Copies the drawing cache that init() enabled, then destroys the cache so the next call
     * captures current content.
     */
    public Bitmap buildBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getDrawingCache());
        destroyDrawingCache();
        return bitmap;
    }

    /**
     * Stores copies of the path and paint, because mPath is reset on ACTION_UP and mPaint changes
     * with later settings. A rebuild then reproduces each stroke exactly as it was drawn.
     */
    private void saveDrawingPath() {
        if (mDrawingList == null) {
            mDrawingList = new CopyOnWriteArrayList<DrawingInfo>();
        }
        Path path = new Path(mPath);
        Paint paint = new Paint(mPaint);

        PathDrawingInfo info = new PathDrawingInfo();
        info.path = path;
        info.paint = paint;

        mDrawingList.add(info);
        mCanEraser = true;
        if (mCallback != null) {
            mCallback.onUndoRedoStatusChanged();
        }
    }

    /**
     * Layer order, bottom to top: shapes, the dashed selection frame, strokes, then the shape
     * being moved. Strokes paint over shapes, and an eraser clears only the stroke buffer, so
     * shapes beneath stay visible.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (graphBitmap != null) {
            canvas.drawBitmap(graphBitmap, 0, 0, null);
        }
        if (graphFramePath != null) {
            canvas.drawPath(graphFramePath, graphFramePaint);
        }
        if (mBufferBitmap != null) {
            canvas.drawBitmap(mBufferBitmap, 0, 0, null);
        }
        if (chooseAction != null) {
            canvas.drawPath(chooseAction.getmPath(), chooseAction.getmPaint());
        }
    }

    /**
     * 同步相关教案的数据
     */
    public void syncRequest() {
        transactionManager.sendSyncRequestTransaction();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch fall through to views behind the board.
        if (!isAllow) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // Masking drops the pointer-index bits, so multi-touch actions compare against the plain
        // action codes.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {

                isClick = true;

                mLastX = x;
                mLastY = y;
                // The path is reused across strokes. It is empty after the reset on ACTION_UP, so
                // moveTo starts a new contour.
                if (mPath == null) {
                    mPath = new Path();
                }
                mPath.moveTo(x, y);

                // Coordinates go out as fractions of this view, and the pen (or eraser) size as a
                // fraction of its height, so receivers of any size can scale them back. Example: on
                // 1000x500, a touch at (250,100) with pen 3 is sent as 0.25, 0.2, 0.006.
                transactionManager.sendStartToAnsTransaction(x / getWidth(), y / getHeight(), getPenColor(), isEraser, mPaint.getStrokeWidth() / getHeight());
                break;
            }
            case MotionEvent.ACTION_MOVE: {

                isClick = false;

                if (mPath != null) {
                    // Smooths the line: the previous touch point is the control point and the
                    // midpoint is the end. Example: last (0,0), now (10,20), so the curve ends at
                    // (5,10).
                    mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2,
                            (y + mLastY) / 2);
                    // Created on the first move rather than in a constructor, because by then the
                    // view has its size.
                    if (mBufferBitmap == null) {
                        initBuffer();
                    }
                    // In eraser mode with nothing committed, the move is dropped entirely: nothing
                    // is drawn or sent, and the last point stays where it was.
                    if (mMode != Mode.ERASER || mCanEraser) {//橡皮时是否可用
                        mBufferCanvas.drawPath(mPath, mPaint);
                        invalidate();
                        mLastX = x;
                        mLastY = y;
                        transactionManager.sendMoveToAnsTransaction(x / getWidth(), y / getHeight(), getPenColor(), isEraser, mPaint.getStrokeWidth() / getHeight());
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (mPath != null) {
                    // A stroke is committed unless it is an eraser stroke made while nothing was
                    // committed. The end point is sent either way.
                    if (mMode == Mode.DRAW || mCanEraser) {
                        saveDrawingPath();
                    }
                    mPath.reset();
                    transactionManager.sendEndToAnsTransaction(x / getWidth(), y / getHeight(), getPenColor(), isEraser, mPaint.getStrokeWidth() / getHeight());
                }
                break;
            }
            default:
                break;
        }
        // Returning true for ACTION_DOWN is what keeps the move and up events coming to this view.
        if (isClick && event.getAction() == MotionEvent.ACTION_UP) {//单击时不消费抬起事件
            return false;
        } else {
            return true;
        }
    }

    /**
     * Board height after the step-25 fit. It falls back to the view height until a fit has
     * happened.
     */
    public int getCurrentHeight() {
        return currentHeight == 0 ? getHeight() : currentHeight;
    }

    public int getCurrentWidth() {
        return currentWidth == 0 ? getWidth() : currentWidth;
    }

    public void sendSyncPrepare() {

        transactionManager.sendSyncPrepareTransaction();

    }

    /**
     * Walks the list in order. Paint steps collect in moveList, and any other step first flushes
     * the collected paints so the order between strokes and other actions is kept. A sync entry
     * anywhere hands the whole list, including earlier entries, to drawSync and ends processing.
     */
    public void onTransaction(List<Transaction> data) {

        List<Transaction> moveList = new CopyOnWriteArrayList<>();

        for (Transaction transaction : data) {
            Log.d(TAG, "onTransaction: data: " + transaction.getStep());
            if (transaction == null) {
                continue;
            }

            // Step 25 fits the sender's board aspect ratio inside the parent. Example: sender
            // 1600x900 (1.78) in a 1000x800 parent (1.25): the sender is wider, so the width fills
            // and the height is 1000*900/1600 = 562.
            if (transaction.getStep() == 25) {
                float defaultWidth = transaction.getDoodleWidth();
                float defaultHeight = transaction.getDoodleHeight();
                // The parent must be a FrameLayout, and so must the layout params type, or these
                // casts throw.
                float currentWidth = ((FrameLayout) getParent()).getWidth();
                float currentHeight = ((FrameLayout) getParent()).getHeight();
                Log.d(TAG, "onTransaction:default: " + defaultWidth + "," + defaultHeight + ";" + currentWidth + "," + currentHeight);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                if ((defaultWidth / defaultHeight) > (currentWidth / currentHeight)) {//宽占满
                    Log.d(TAG, "onTransaction:12: " + defaultWidth + "," + defaultHeight + ";" + currentWidth + "," + currentHeight);
                    params.width = ((FrameLayout) getParent()).getWidth();
                    params.height = (int) (currentWidth * defaultHeight / defaultWidth);
                    this.currentWidth = ((FrameLayout) getParent()).getWidth();
                    this.currentHeight = (int) (currentWidth * defaultHeight / defaultWidth);
                } else if ((defaultWidth / defaultHeight) < (currentWidth / currentHeight)) {//高占满
                    Log.d(TAG, "onTransaction:13: " + defaultWidth + "," + defaultHeight + ";" + currentWidth + "," + currentHeight);
                    params.height = ((FrameLayout) getParent()).getHeight();
                    params.width = (int) (currentHeight * defaultWidth / defaultHeight);
                    this.currentWidth = (int) (currentHeight * defaultWidth / defaultHeight);
                    this.currentHeight = ((FrameLayout) getParent()).getHeight();
                } else {
                    params.width = ((FrameLayout) getParent()).getWidth();
                    params.height = ((FrameLayout) getParent()).getHeight();
                    this.currentWidth = ((FrameLayout) getParent()).getWidth();
                    this.currentHeight = ((FrameLayout) getParent()).getHeight();
                }
                setLayoutParams(params);
                // The same params go to both overlay layouts, so images and text share the board's
                // size.
                theLayout.setLayoutParams(params);
                textLayout.setLayoutParams(params);
                Log.d(TAG, "onTransaction: SetOver : " + this.currentWidth + "," + this.currentHeight);
            }

            if (transaction.isSync()) {//全量的数据
                drawSync(data);
                return;
            }
            if (transaction.isPaint()) {
                moveList.add(transaction);
            } else {
                // Flushing before the non-paint step keeps any queued strokes ahead of an undo,
                // clear or flip in the same batch.
                onMultiTransactionsDraw(moveList);
                moveList.clear();
                if (transaction.isRevoke()) {//撤销
                    undo();
                } else if (transaction.isClearSelf()) {//清空自己的
                    clear();
                } else if (transaction.isClearAck()) {//清屏确认，不处理

                } else if (transaction.isSyncRequest()) {//发送全量数据
                    sendSyncData();
                } else if (transaction.isSyncPrepare()) {//同步准备的应答
                    transactionManager.sendSyncPrepareAckTransaction();
                } else if (transaction.isFlip()) {//翻页
                    flipListener.onFlipPage(transaction);
                }
            }
        }

        // Strokes at the end of the batch have no following non-paint step to flush them.
        if (moveList.size() > 0) {
            onMultiTransactionsDraw(moveList);
            moveList.clear();
        }
    }

    /**
     * Replays a full snapshot. Stroke and shape steps run directly on the calling thread, while
     * images and text still go through the handler. Strokes only build paths here; step 3 commits
     * each one, and the single reDraw at the end paints them all into the buffer. isSync keeps
     * live batches out during the replay.
     */
    private void drawSync(List<Transaction> data) {
        if (data == null || data.size() == 0) {

        } else {
            isSync = true;
            for (Transaction transaction : data) {
                Log.d(TAG, "onTransaction:draw " + transaction.getStep());
                drawImage(transaction);
                drawSyncGraph(transaction);//同步画图形的数据
                drawText(transaction);//添加文字的需求
                switch (transaction.getStep()) {
                    case 1:
                        Log.d(TAG, "onTransaction: step:1 myView--width：" + getCurrentWidth() + ",height:" + getCurrentHeight());
                        // The pen size arrives as a fraction of the sender's board height, so it
                        // is scaled by this board's height.
                        newPaint = newPaint(transaction.getRgb(), transaction.getIsEraser(), transaction.getSize() * getCurrentHeight());
                        mLastX = transaction.getX() * getCurrentWidth();
                        mLastY = transaction.getY() * getHeight();
                        if (mPath == null) {
                            mPath = new Path();
                        } else {
                            mPath.reset();
                            mPath = new Path();
                        }
                        mPath.moveTo(transaction.getX() * getCurrentWidth(), transaction.getY() * getCurrentHeight());
                        break;
                    case 2:
                        // If the start point was never seen, a new stroke begins at this point
                        // instead of extending an empty path.
                        if (mPath != null && !mPath.isEmpty()) {
                            mPath.quadTo(mLastX, mLastY, (transaction.getX() * getCurrentWidth() + mLastX) / 2,
                                    (transaction.getY() * getCurrentHeight() + mLastY) / 2);
                        } else {
                            newPaint = newPaint(transaction.getRgb(), transaction.getIsEraser(), transaction.getSize() * getCurrentHeight());
                            mLastX = transaction.getX() * getCurrentWidth();
                            mLastY = transaction.getY() * getCurrentHeight();
                            mPath = new Path();
                            mPath.moveTo(transaction.getX() * getCurrentWidth(), transaction.getY() * getCurrentHeight());
                        }
                        Log.d(TAG, "onTransaction: step:2 myView--width：" + getCurrentWidth() + ",height:" + getCurrentHeight());
                        // The buffer only has to exist here. The actual painting happens in the
                        // final reDraw.
                        if (mBufferBitmap == null) {
                            initBuffer();
                        }
                        mLastX = transaction.getX() * getCurrentWidth();
                        mLastY = transaction.getY() * getCurrentHeight();
                        break;
                    case 3:
                        // Commits copies of the path and paint, as saveDrawingPath does, so mPath
                        // can be reset for the next stroke.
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
                        if (mCallback != null) {
                            mCallback.onUndoRedoStatusChanged();
                        }
                        mPath.reset();
                        break;
                }
            }

            // Draws every shape once, after all add, move and rotate steps have been applied.
            reDrawGraph();
            reDraw();//更新所有的折线的数据
            isSync = false;
        }
    }


    /**
     * Text steps 33, 34 and 35 become messages 17, 18 and 19, so TextViews are created and changed
     * on the handler's thread. Positions and sizes are passed on as fractions.
     */
    private void drawText(Transaction transaction) {
        Log.d("textTest", "run: draw - " + transaction.getStep());
        Message message;
        switch (transaction.getStep()) {
            case 33:
                message = new Message();
                message.what = 17;
                Bundle addBundle = new Bundle();
                addBundle.putString("path", transaction.getPath());
                addBundle.putFloat("x", transaction.getX());
                addBundle.putFloat("y", transaction.getY());
                addBundle.putFloat("width", transaction.getWidth());
                addBundle.putFloat("height", transaction.getHeight());
                addBundle.putFloat("size", transaction.getSize());
                addBundle.putInt("color", transaction.getRgb());
                message.setData(addBundle);
                handler.sendMessage(message);
                break;
            case 34:
                message = new Message();
                message.what = 18;
                Bundle moveBundle = new Bundle();
                moveBundle.putFloat("x", transaction.getX());
                moveBundle.putFloat("y", transaction.getY());
                moveBundle.putFloat("width", transaction.getWidth());
                moveBundle.putFloat("height", transaction.getHeight());
                moveBundle.putInt("index", transaction.getIndex());
                message.setData(moveBundle);
                handler.sendMessage(message);
                break;
            case 35:
                message = new Message();
                message.what = 19;
                Bundle deleteBundle = new Bundle();
                deleteBundle.putInt("index", transaction.getIndex());
                message.setData(deleteBundle);
                handler.sendMessage(message);
                break;
        }
    }

    /**
     * Snapshot version of the shape steps: an add stores the shape without drawing it, a move is
     * applied in one shot without taking the shape out of the list, and a rotation only rebuilds
     * the shape's path. The bitmap is painted later by reDrawGraph. Coordinates scale by the
     * fitted board size.
     */
    private void drawSyncGraph(Transaction transaction) {
        switch (transaction.getStep()) {
            case 26://添加图形
            {
                if (graphPath == null) {
                    graphPath = new Path();
                }
                // Shapes always get a 3 px stroke and never erase, whatever the pen settings are.
                Paint paint = newPaint(transaction.getRgb(), false, 3);
                action = ActionEnum.getGraphType(transaction.getType());
                if (graphBitmap == null) {
                    initGraph();
                }
                // setPoint holds the current corners and setOPoint the originals; later move steps
                // start from the originals.
                action.setPoint(transaction.getStartX() * getCurrentWidth(), transaction.getStartY() * getCurrentHeight(),
                        transaction.getLastX() * getCurrentWidth(), transaction.getLastY() * getCurrentHeight());
                action.setOPoint(transaction.getStartX() * getCurrentWidth(), transaction.getStartY() * getCurrentHeight(),
                        transaction.getLastX() * getCurrentWidth(), transaction.getLastY() * getCurrentHeight());
                action.onDraw(graphPath);
                // Copies are stored so graphPath can be reset and reused for the next shape.
                action.setmPaintAndPath(new Path(graphPath), new Paint(paint));
                saveGraphAction(action);
                graphPath.reset();
            }
            break;
            case 28: {//图形的移动和缩放
                if (!isValidIndex(actions, transaction.getIndex())) {
                    break;
                }
                chooseAction = actions.get(transaction.getIndex());

                // Same translate-then-scale math as the live move in drawGraph, applied from the
                // original corners.
                actionPoints = chooseAction.getOpoints();
                Matrix matrix = new Matrix();
                float left = actionPoints[0] + transaction.getTranslateX() * getCurrentWidth();//移动
                float top = actionPoints[1] + transaction.getTranslateY() * getCurrentHeight();//移动
                float right = actionPoints[2] + transaction.getTranslateX() * getCurrentWidth();
                float bottom = actionPoints[3] + transaction.getTranslateY() * getCurrentHeight();

                pts = new float[]{left, top, right, bottom};
                matrix.postScale(transaction.getRate(), transaction.getRate(), left + (right - left) / 2, top + (bottom - top) / 2);
                matrix.mapPoints(pts);
                chooseAction.setPoint(pts[0], pts[1], pts[2], pts[3]);
                chooseAction.onDraw(chooseAction.getmPath());
                chooseAction = null;
            }
            break;
            case 30://图形的旋转
                if (!isValidIndex(actions, transaction.getIndex())) {
                    break;
                }
                Action action = actions.get(transaction.getIndex());
                action.setRotation(transaction.getRotationSize());
                action.onDraw(action.getmPath());
                break;
        }
    }

    //初始化图形的画布
    private void initGraph() {
        if (graphBitmap == null) {
            graphBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        if (graphCanvas == null) {
            graphCanvas = new Canvas(graphBitmap);
        }
    }

    /**
     * Live shape steps: 26 adds and draws, 28 moves and scales through a series of steps ending in
     * an up step, 29 deletes, 30 rotates. Indices refer to positions in actions.
     */
    private void drawGraph(Transaction transaction) {

        switch (transaction.getStep()) {
            case 26://添加图形
            {
                if (graphPath == null) {
                    graphPath = new Path();
                }
                Paint paint = newPaint(transaction.getRgb(), false, 3);
                action = ActionEnum.getGraphType(transaction.getType());
                if (graphBitmap == null) {
                    initGraph();
                }
                action.setPoint(transaction.getStartX() * getWidth(), transaction.getStartY() * getHeight(),
                        transaction.getLastX() * getWidth(), transaction.getLastY() * getHeight());
                action.setOPoint(transaction.getStartX() * getWidth(), transaction.getStartY() * getHeight(),
                        transaction.getLastX() * getWidth(), transaction.getLastY() * getHeight());
                action.onDraw(graphPath);
                // A new shape is painted straight onto the shapes bitmap, so no full redraw is
                // needed.
                graphCanvas.drawPath(graphPath, paint);
                action.setmPaintAndPath(new Path(graphPath), new Paint(paint));
                saveGraphAction(action);
                invalidateUI();
                graphPath.reset();
            }
            break;
            case 28: {//图形的移动和缩放
                // First step of a move gesture: the shape leaves the list and the bitmap is
                // redrawn without it, so onDraw can show it moving on top. Its original corners
                // are kept for every later step.
                if (chooseAction == null) {
                    if (!isValidIndex(actions, transaction.getIndex())) {
                        break;
                    }
                    chooseAction = actions.get(transaction.getIndex());
                    actions.remove(transaction.getIndex());
                    reDrawGraph();
                    actionPoints = chooseAction.getOpoints();//获取原始的数据
                }
                Matrix matrix = new Matrix();
                // Example: original points (100,100,300,200),
                // translate (0.1,0) on a view 1000 px wide, rate 2. The box moves to
                // (200,100,400,200), and scaling about its centre (300,150) gives
                // (100,50,500,250).
                float left = actionPoints[0] + transaction.getTranslateX() * getWidth();//移动
                float top = actionPoints[1] + transaction.getTranslateY() * getHeight();//移动
                float right = actionPoints[2] + transaction.getTranslateX() * getWidth();
                float bottom = actionPoints[3] + transaction.getTranslateY() * getHeight();

                pts = new float[]{left, top, right, bottom};
                matrix.postScale(transaction.getRate(), transaction.getRate(), left + (right - left) / 2, top + (bottom - top) / 2);
                matrix.mapPoints(pts);
                chooseAction.setPoint(pts[0], pts[1], pts[2], pts[3]);
                chooseAction.onDraw(chooseAction.getmPath());
                // On the final step the shape is painted and reinserted at its old index, or at
                // the end if that index is now out of range. Clearing chooseAction makes the next
                // step 28 start a new gesture.
                if (transaction.isUp()) {
                    graphCanvas.drawPath(chooseAction.getmPath(), chooseAction.getmPaint());
                    int insertIndex = transaction.getIndex();
                    if (insertIndex < 0 || insertIndex > actions.size()) {
                        insertIndex = actions.size();
                    }
                    actions.add(insertIndex, chooseAction);
                    chooseAction = null;
                }
                invalidateUI();
            }
            break;
            case 29://删除画板上的图形
            {
                // Out-of-range indices are ignored, so a late or duplicated delete changes
                // nothing.
                if (isValidIndex(actions, transaction.getIndex())) {
                    actions.remove(transaction.getIndex());
                    reDrawGraph();
                }
            }
            break;
            case 30://图形的旋转
                if (!isValidIndex(actions, transaction.getIndex())) {
                    break;
                }
                Action action = actions.get(transaction.getIndex());
                action.setRotation(transaction.getRotationSize());
                action.onDraw(action.getmPath());
                reDrawGraph();
                break;
        }
    }

    /**
     * Erases the shapes bitmap and draws every action in list order, so later shapes cover earlier
     * ones. Resetting graphFramePath hides any selection frame. The invalidate goes through
     * UiThreadUtil so it reaches the UI thread whichever thread calls this.
     */
    private void reDrawGraph() {
        if (actions != null) {
            initGraph();
            if (graphPath != null) {
                graphPath.reset();
            }
            if (graphFramePath != null) {
                graphFramePath.reset();
            }
            graphBitmap.eraseColor(Color.TRANSPARENT);

            for (Action action : actions) {
                graphCanvas.drawPath(action.getmPath(), action.getmPaint());
            }
        }

        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });

    }

    private void drawChooseLine(float[] pts) {
        if (graphFramePath == null) {
            graphFramePath = new Path();
        }
        graphFramePath.reset();
        graphFramePath.addRect(pts[0] - 1, pts[1] - 1, pts[2] + 1, pts[3] + 1, Path.Direction.CW);
        invalidateUI();
    }

    private void drawImageChooseLine(int index) {
        imageViews.get(index).bringToFront();
        int left = imageViews.get(index).getLeft();
        int top = imageViews.get(index).getTop();
        int width = imageViews.get(index).getWidth();
        int height = imageViews.get(index).getHeight();
    }

    private void invalidateUI() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    /**
     * New shapes go at the end of actions, so a newly added shape's index is actions.size() - 1.
     */
    private void saveGraphAction(Action action) {
        actions.add(action);
    }

    /**
     * Image and page steps. Most become handler messages because they create or change views. Step
     * 19 runs clearAll directly, and image paths have each '@@' turned into ':' before use.
     */
    private void drawImage(Transaction transaction) {
        switch (transaction.getStep()) {
            case 15://添加图片
                addImageView(transaction.getPath().replace("@@", ":"), transaction.getImageX(), transaction.getImageY(), transaction.getAddIndex());
                break;
            case 16://移动图片
                imageViewMove(transaction.getRate(), transaction.getTranslateX(), transaction.getTranslateY(), transaction.getIndex());
                break;
            case 17://删除图片
                removeImage(transaction.getIndex());
                break;
            case 18://图片置顶
            {

                Message message = new Message();
                message.what = 10;
                Bundle bundle = new Bundle();
                bundle.putInt("index", transaction.getIndex());
                message.setData(bundle);
                handler.sendMessage(message);

            }
            break;
            case 19:
                clearAll();
                break;
            case 20:

                Message pageMessage = new Message();
                pageMessage.what = 3;
                Bundle pageBundle = new Bundle();
                pageBundle.putString("page", String.valueOf(transaction.getPage()));
                pageBundle.putString("totalPage", String.valueOf(transaction.getTotalPage()));
                pageMessage.setData(pageBundle);
                handler.sendMessage(pageMessage);

                break;
            case 21:
                Message rotateMessage = new Message();
                rotateMessage.what = 4;
                Bundle rotateBundle = new Bundle();
                rotateBundle.putInt("index", transaction.getIndex());
                rotateBundle.putFloat("rotationSize", transaction.getRotationSize());
                rotateBundle.putFloat("imageX", transaction.getImageX());
                rotateBundle.putFloat("imageY", transaction.getImageY());
                rotateMessage.setData(rotateBundle);
                handler.sendMessage(rotateMessage);
                break;
            case 23://添加文件图片
                addFileImageView(transaction.getPath().replace("@@", ":"), transaction.getImageX(), transaction.getImageY(), transaction.getAddIndex());
                break;
            case 24:
                changePath(transaction.getPath().replace("@@", ":"), transaction.getAddIndex());
                break;
        }
    }

    /**
     * Tries the image, shape and text handlers, then the stroke steps, for each entry. Their step
     * numbers do not overlap, so at most one acts on each entry. Stroke steps become messages 5, 6
     * and 7, queued in order with the other posted work. The whole batch is dropped while isSync
     * is set.
     */
    private void onMultiTransactionsDraw(List<Transaction> data) {
        if (data == null || data.size() == 0 || isSync) {

        } else {
            for (Transaction transaction : data) {

                drawImage(transaction);
                drawGraph(transaction);
                Message message;

                drawText(transaction);

                switch (transaction.getStep()) {
                    case 1:
                        message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putFloat("x", transaction.getX());
                        bundle.putFloat("y", transaction.getY());
                        bundle.putInt("rgb", transaction.getRgb());
                        bundle.putBoolean("isEraser", transaction.getIsEraser());
                        bundle.putFloat("size", transaction.getSize());
                        message.what = 5;
                        message.setData(bundle);
                        handler.sendMessage(message);
                        break;
                    case 2:
                        message = new Message();
                        Bundle bundle1 = new Bundle();
                        bundle1.putFloat("x", transaction.getX());
                        bundle1.putFloat("y", transaction.getY());
                        bundle1.putInt("rgb", transaction.getRgb());
                        bundle1.putBoolean("isEraser", transaction.getIsEraser());
                        message.what = 6;
                        message.setData(bundle1);
                        handler.sendMessage(message);
                        break;
                    case 3:
                        message = new Message();
                        message.what = 7;
                        handler.sendMessage(message);
                        break;
                }
            }
        }
    }

    /**
     * Clears shapes and both stroke lists. Message 11 then repaints the buffer from the empty
     * list, message 1 with -1 removes every image, and message 24 removes every text view.
     */
    public void clearAll() {
        actions.clear();
        reDrawGraph();
        if (mDrawingList != null) {
            mDrawingList.clear();
        }
        if (mRemovedList != null) {
            mRemovedList.clear();
        }
        reDraw();

        //清空图片的数据
        Message message = new Message();
        message.what = 1;
        Bundle bundle = new Bundle();
        bundle.putInt("index", -1);
        message.setData(bundle);
        handler.sendMessage(message);

        handler.sendEmptyMessage(24);
    }

    /**
     * Keeps each user's history for sync replies. Undo drops trailing entries back to and
     * including the last step-1 start. Example: steps [1,2,2,3,1,2,3] become [1,2,2,3]. Clear
     * empties every user's history. Replace removes the first step-14 entry, then appends.
     */
    private void saveUserData(String userId, Transaction transaction, boolean isUndo, boolean isClear, boolean isReplace) {
        List<Transaction> data = userDataMap.get(userId);
        if (isUndo) {
            while (data != null && data.size() > 0) {
                if (data.get(data.size() - 1).getStep() != 1) {
                    data.remove(data.size() - 1);
                } else {
                    break;
                }
            }
            if (data != null && data.size() > 0) {
                data.remove(data.size() - 1);
            }
            userDataMap.put(userId, data);
        } else if (isClear) {
            userDataMap.clear();
        } else if (isReplace) {
            if (data != null) {
                for (Transaction transaction1 : data) {
                    if (transaction1.getStep() == 14) {
                        data.remove(transaction1);
                        break;
                    }
                }
                data.add(transaction);
            } else {
                data = new CopyOnWriteArrayList<>();
                data.add(transaction);
            }
            userDataMap.put(userId, data);
        } else {
            if (data == null) {
                data = new CopyOnWriteArrayList<>();
                data.add(transaction);
            } else {
                data.add(transaction);
            }
            userDataMap.put(userId, data);
        }
    }

    private boolean isNewPoint(float x, float y) {
        if (Math.abs(x - lastX) > 0.1f || Math.abs(y - lastY) > 0.1f) {
            lastX = x;
            lastY = y;
            return true;
        } else {
            return false;
        }
    }


    /**
     * One sync transaction is sent per user id in userDataMap, each carrying that user's whole
     * list.
     */
    public void sendSyncData() {
        for (String s : userDataMap.keySet()) {
            transactionManager.sendSyncTransaction(s, 1, userDataMap.get(s));
        }
    }

    /**
     * Only stores the bitmap; nothing in this class draws it.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setImageView(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * 删除文字
     *
     * @param index 文字的顺序位置
     */
    private void deleteText(int index) {
        if (isValidIndex(textViews, index)) {
            textLayout.removeView(textViews.get(index));
            textViews.remove(index);
        }
    }

    /**
     * 移动文字的位置
     *
     * @param x      x相对总宽度的比例
     * @param y      y相对总高度的比例
     * @param width  width相对总宽度的比例
     * @param height height的比例
     * @param index  文字的顺序位置
     */
    private void transText(float x, float y, float width, float height, int index) {
        // Fractions become pixels of the current view. Example: x 0.1 on a 1000 px wide view gives
        // leftMargin 100. Height is left to wrap the text.
        if (!isValidIndex(textViews, index)) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textViews.get(index).getLayoutParams();
        params.leftMargin = (int) (x * (getWidth()));
        params.topMargin = (int) (y * (getHeight()));
        params.width = (int) (width * (getWidth()));
        textViews.get(index).setLayoutParams(params);
    }

    /**
     * 添加文字
     *
     * @param s      内容
     * @param x      x占总宽度的比例
     * @param y      y占总高度的比例
     * @param width  width占总宽度的比例
     * @param height height的比例
     * @param size   文字大小占总宽度的比例
     * @param color  文字颜色
     */

    private void addText(String s, float x, float y, float width, float height, float size, int color) {
        // The text size is a fraction of the view width, plus 1 px so very small fractions never
        // round to 0. Example: 0.02 on 1000 px gives 21 px.
        Log.d("textTest", "run: addText - " + s);
        String content = StringUtil.parseSpecialChar(s);
        TextView textView = new TextView(activity);
        textView.setText(content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) ((width) * (getWidth())), FrameLayout.LayoutParams.WRAP_CONTENT);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((size) * (getWidth())) + 1);
        textView.setTextColor(convertRGBToARGB(color));
        params.leftMargin = (int) ((x) * (getWidth()));
        params.topMargin = (int) ((y) * (getHeight()));
        textView.setLayoutParams(params);
        textViews.add(textView);
        textLayout.addView(textView);
    }

    /**
     * Sends the flip and records it in this user's sync history with isReplace, which drops the
     * first step-14 entry before appending.
     */
    public void sendFlipData(String path, int page, int totalPage, int logoHeight) {
        transactionManager.sendFlipTransaction(path, page, totalPage, logoHeight);
        saveUserData(DemoCache.getQusRtmUid(), new Transaction().makeFlipTransaction(path, page, totalPage, logoHeight), false, false, true);
    }

    /**
     * The image is always appended, so its index becomes imageViews.size() - 1 once message 0
     * runs.
     */
    private void addImageView(String path, float x, float y, int index) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putFloat("imageX", x);
        bundle.putFloat("imageY", y);
        bundle.putString("path", path);
        message.what = 0;
        message.setData(bundle);
        handler.sendMessage(message);
    }

    private void changePath(String path, int addIndex) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putInt("index", addIndex);
        message.what = 16;
        message.setData(bundle);
        handler.sendMessage(message);
    }

    private void addFileImageView(String path, float x, float y, int index) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putFloat("imageX", x);
        bundle.putFloat("imageY", y);
        bundle.putString("path", path);
        message.what = 15;
        message.setData(bundle);
        handler.sendMessage(message);
    }

    private void imageViewMove(float rate, float translateX, float translateY, int index) {
        Message message = new Message();
        message.what = 2;
        Bundle bundle = new Bundle();
        bundle.putFloat("rate", rate);
        bundle.putFloat("translateX", translateX);
        bundle.putFloat("translateY", translateY);
        bundle.putInt("index", index);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    private void removeImage(int index) {
        Message message = new Message();
        message.what = 1;
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * For a rotation that is not a multiple of 180, the image's width fraction is measured against
     * the view height. Example: 90 degrees returns getHeight().
     */
    private float getRotationWidth() {
        Map<String, Float> map = rotations.get(imageViewIndex);
        return (map.get("rotation") == 0) ? getWidth() : (map.get("rotation") % 180 == 0) ? getWidth() : getHeight();
    }

    private float getRotationHeight() {
        Map<String, Float> map = rotations.get(imageViewIndex);
        return (map.get("rotation") == 0) ? getHeight() : (map.get("rotation") % 180 == 0) ? getHeight() : getWidth();
    }

    private void setBitmapToView(String path, int index) {
        showImageView(path, index);
    }

    /**
     * Clears any earlier Glide request on the view before loading, and skips the load once the
     * activity is finishing or destroyed, where Glide.with would fail. Failures are logged to the
     * session log file; returning false lets Glide show the error drawable from options.
     */
    private void showImageView(String path, int index) {
        if (isValidIndex(imageViews, index) && !isDestroy(activity)) {
            Glide.with(activity).clear(imageViews.get(index));
            Glide.with(activity)
                    .load(path)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            if (!isDestroy(activity)) {
                                WriteOperFile.saveLog(activity, "ERROR：" + e.getMessage() + "\n", sessionId);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .apply(options)
                    .into(imageViews.get(index));
        }
    }

    /**
     * Delays the load by 500 ms. A second request for the same index removes every pending message
     * 23 first, so two quick changes to one image load only the second.
     */
    private void showFileImageView(String path, int index) {
        Message message = new Message();
        message.what = 23;
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putInt("index", index);
        message.setData(bundle);
        if (indexFlag == index) {
            handler.removeMessages(23);
        }
        indexFlag = index;
        handler.sendMessageDelayed(message, 500);
    }

    /**
     * Shared bounds check. It is false for a null list or any index outside 0..size-1, including
     * -1.
     */
    private static boolean isValidIndex(List<?> list, int index) {
        return list != null && index >= 0 && index < list.size();
    }

    /**
     * isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so it is checked only there.
     */
    private boolean isDestroy(Activity mActivity) {
        if (mActivity == null || mActivity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    private int getImageLeft(int index, int width, int height, int left) {
        Map<String, Float> map = rotations.get(index);
        float rotation = map.get("rotation");
        if (rotation == 0 || rotation % 180 == 0) {
            return left;
        } else {
            return left + (width - height) / 2;
        }
    }

    private int getImageRight(int index, int width, int height, int right) {
        Map<String, Float> map = rotations.get(index);
        float rotation = map.get("rotation");
        if (rotation == 0 || rotation % 180 == 0) {
            return right;
        } else {
            return right - (width - height) / 2;
        }
    }

    private int getImageTop(int index, int width, int height, int top) {
        Map<String, Float> map = rotations.get(index);
        float rotation = map.get("rotation");
        if (rotation == 0 || rotation % 180 == 0) {
            return top ;
        } else {
            return top - (width - height) / 2;
        }
    }

    private int getImageBottom(int index, int width, int height, int bottom) {
        Map<String, Float> map = rotations.get(index);
        float rotation = map.get("rotation");
        if (rotation == 0 || rotation % 180 == 0) {
            return bottom;
        } else {
            return bottom + (width - height) / 2;
        }
    }

    /**
     * Keeps the low 24 RGB bits and forces alpha to 255, discarding any incoming alpha. Example:
     * 0x00FF8000 becomes 0xFFFF8000.
     */
    public int convertRGBToARGB(int color) {
        int blue = (color >> 0) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int red = (color >> 16) & 0xFF;
        int alpha = (0xFF);
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    public enum Mode {
        DRAW,
        ERASER
    }

    public interface Callback {
        void onUndoRedoStatusChanged();
    }

    /**
     * A committed drawing kept with its own paint, so replay does not depend on the current pen.
     */
    private static abstract class DrawingInfo {
        Paint paint;

        abstract void draw(Canvas canvas);
    }

    private static class PathDrawingInfo extends DrawingInfo {
        Path path;

        @Override
        void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

    }


    public Bitmap returnBitMap(String url, float width, float height) {
        return null;
    }

    /**
     * Single dispatch point for all posted work, keyed on msg.what. Running everything here keeps
     * view and bitmap changes in posting order on one thread.
     */
    private void initHandle() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Adds a network image. New entries go at the same index in rotations, translates,
                // points and imageViews. The size is the fractions times the view size at the
                // top-left corner. Example: 0.5 x 0.25 on 1000x800 gives 500x200, centred at
                // (250,100).
                if (msg.what == 0) {
                    float x = msg.getData().getFloat("imageX");
                    float y = msg.getData().getFloat("imageY");
                    String path = msg.getData().getString("path");
                    rate = 1.0f;
                    translateX = 0.0f;
                    translateY = 0.0f;
                    Map<String, Float> map = new HashMap<>();
                    map.put("rotation", 0f);
                    map.put("imageX", x);
                    map.put("imageY", y);
                    rotations.add(map);
                    Map<String, Float> translate = new HashMap<>();
                    translate.put("translateX", translateX);
                    translate.put("translateY", translateY);
                    translate.put("rate", rate);
                    translates.add(translate);
                    imageView = new ImageView(activity.getApplicationContext());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Log.d(TAG, "handleMessage: myView--width：" + getWidth() + ",height:" + getHeight());
                    width = (int) (x * (getWidth()));
                    height = (int) (y * (getHeight()));
                    Map<String, Integer> point = new HashMap<>();
                    point.put("x", width / 2);
                    point.put("y", height / 2);
                    points.add(point);
                    Log.d(TAG, "handleMessage: image--width：" + width + ",height:" + height);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                    imageView.setLayoutParams(params);

                    imageViews.add(imageView);
                    imageViewIndex = imageViews.size() - 1;
                    theLayout.addView(imageView, imageViewIndex);
                    setBitmapToView(path, imageViewIndex);
                } else if (msg.what == 1) {
                    // With no images this does nothing. Index -1 replaces all four lists with new
                    // empty ones; a valid index removes that position from all four, keeping them
                    // aligned.
                    if (imageViews.size() > 0) {
                        int imageIndex = msg.getData().getInt("index");
                        if (imageIndex == -1) {
                            theLayout.removeAllViews();
                            points = new CopyOnWriteArrayList<>();
                            rotations = new CopyOnWriteArrayList<>();
                            imageViews = new CopyOnWriteArrayList<>();
                            translates = new CopyOnWriteArrayList<>();
                            imageViewIndex = -1;
                        } else if (isValidIndex(imageViews, imageIndex) && isValidIndex(points, imageIndex)
                                && isValidIndex(rotations, imageIndex) && isValidIndex(translates, imageIndex)) {
                            theLayout.removeView(imageViews.get(imageIndex));
                            imageViews.remove(imageIndex);
                            points.remove(imageIndex);
                            rotations.remove(imageIndex);
                            translates.remove(imageIndex);
                            imageViewIndex = imageViews.size() - 1;
                        }

                        if (graphFramePath != null) {
                            graphFramePath.reset();
                            invalidate();
                        }
                    }
                } else if (msg.what == 2) {
                    // Moves and scales an image: the box is its starting centre plus or minus half
                    // its size, shifted by translate, then scaled about the shifted centre.
                    // Example: centre (250,100), 500x200, translate 0.1 on 1000 px, rate 2 gives
                    // margins (-150,-100) and size 1000x400.
                    try {
                        rate = msg.getData().getFloat("rate");
                        translateX = msg.getData().getFloat("translateX");
                        translateY = msg.getData().getFloat("translateY");
                        int index = msg.getData().getInt("index");
                        Matrix matrix = new Matrix();
                        // Must be set before getRotationWidth and getRotationHeight, which read
                        // rotations at this index.
                        imageViewIndex = index;
                        translates.get(index).put("translateX", translateX);
                        translates.get(index).put("translateY", translateY);
                        translates.get(index).put("rate", rate);
                        Map<String, Float> map = rotations.get(imageViewIndex);
                        float x = map.get("imageX");
                        float y = map.get("imageY");
                        float left = points.get(index).get("x") - (int) (getRotationWidth() * x) / 2 + translateX * (getWidth());//移动
                        float top = points.get(index).get("y") - (int) (getRotationHeight() * y) / 2 + translateY * (getHeight());//移动
                        float right = points.get(index).get("x") + (int) (getRotationWidth() * x) / 2 + translateX * (getWidth());//移动
                        float bottom = points.get(index).get("y") + (int) (getRotationHeight() * y) / 2 + translateY * (getHeight());//移动
                        pts = new float[]{left, top, right, bottom};
                        matrix.postScale(rate, rate, points.get(imageViewIndex).get("x") + translateX * getWidth(), points.get(imageViewIndex).get("y") + translateY * getHeight());
                        matrix.mapPoints(pts);
                        FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) imageViews.get(imageViewIndex).getLayoutParams());
                        int width = (int) (pts[2] - pts[0]);
                        int height = (int) (pts[3] - pts[1]);
                        int marginLeft = (int) pts[0];
                        int marginTop = (int) pts[1];
                        params.width = width;
                        params.height = height;
                        params.leftMargin = marginLeft;
                        params.topMargin = marginTop;

                        imageViews.get(imageViewIndex).setLayoutParams(params);
                        imageViews.get(imageViewIndex).bringToFront();
                    } catch (Exception e) {

                    }
                } else if (msg.what == 3) {
                    // Shown as page/total, for example "3/10".
                    page.setText(msg.getData().getString("page") + "/" + msg.getData().getString("totalPage"));
                } else if (msg.what == 4) {
                    // Rotates an image and recomputes its box with the stored translate and scale,
                    // using the same formula as message 2. Indices missing from any of the four
                    // lists are ignored.
                    Bundle bundle = msg.getData();
                    int index = bundle.getInt("index");
                    float rotation = bundle.getFloat("rotationSize");
                    if (!isValidIndex(imageViews, index) || !isValidIndex(rotations, index)
                            || !isValidIndex(translates, index) || !isValidIndex(points, index)) {
                        return;
                    }
                    imageViewIndex = index;
                    float x;
                    float y;
                    // At 90 or 270 degrees the width and height fractions swap, so the layout box
                    // matches the turned image.
                    if (rotation % 180 == 0) {
                        x = bundle.getFloat("imageX");
                        y = bundle.getFloat("imageY");
                    } else {
                        x = bundle.getFloat("imageY");
                        y = bundle.getFloat("imageX");
                    }
                    Map<String, Float> map = rotations.get(index);
                    map.put("rotation", rotation);
                    map.put("imageX", x);
                    map.put("imageY", y);
                    float translateX = translates.get(index).get("translateX");
                    float translateY = translates.get(index).get("translateY");
                    float rate = translates.get(index).get("rate");
                    imageViews.get(index).setRotation(rotation);
                    Matrix matrix = new Matrix();
                    float left = points.get(index).get("x") - (int) (getRotationWidth() * x) / 2 + translateX * (getWidth());//移动
                    float top = points.get(index).get("y") - (int) (getRotationHeight() * y) / 2 + translateY * (getHeight());//移动
                    float right = points.get(index).get("x") + (int) (getRotationWidth() * x) / 2 + translateX * (getWidth());//移动
                    float bottom = points.get(index).get("y") + (int) (getRotationHeight() * y) / 2 + translateY * (getHeight());
                    pts = new float[]{left, top, right, bottom};
                    matrix.postScale(rate, rate, points.get(index).get("x") + translateX * getWidth(), points.get(index).get("y") + translateY * getHeight());
                    matrix.mapPoints(pts);
                    FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) imageViews.get(index).getLayoutParams());
                    int width = (int) (pts[2] - pts[0]);
                    int height = (int) (pts[3] - pts[1]);
                    int marginLeft = (int) pts[0];
                    int marginTop = (int) pts[1];
                    params.width = width;
                    params.height = height;
                    params.leftMargin = marginLeft;
                    params.topMargin = marginTop;
                    imageViews.get(index).setLayoutParams(params);
                } else if (msg.what == 5) {
                    // Starts a remote stroke with a paint built from the sender's colour, eraser
                    // flag and size, the size being scaled by the view height.
                    Bundle bundle = msg.getData();
                    newPaint = newPaint(bundle.getInt("rgb"), bundle.getBoolean("isEraser"), bundle.getFloat("size") * (getHeight()));
                    mLastX = bundle.getFloat("x") * (getWidth());
                    mLastY = bundle.getFloat("y") * (getHeight());
                    if (mPath == null) {
                        mPath = new Path();
                    } else {
                        mPath.reset();
                        mPath = new Path();
                    }
                    mPath.moveTo(bundle.getFloat("x") * (getWidth()), bundle.getFloat("y") * (getHeight()));
                } else if (msg.what == 6) {
                    // Extends the remote stroke, or starts one if the start was missed, then
                    // paints the whole path so far into the buffer.
                    Bundle bundle = msg.getData();
                    if (mPath != null && !mPath.isEmpty()) {
                        mPath.quadTo(mLastX, mLastY, (bundle.getFloat("x") * (getWidth())
                                + mLastX) / 2, (bundle.getFloat("y") * (getHeight()) + mLastY) / 2);
                    } else {
                        newPaint = newPaint(bundle.getInt("rgb"), bundle.getBoolean("isEraser"), bundle.getFloat("size") * (getHeight()));
                        mLastX = bundle.getFloat("x") * (getWidth());
                        mLastY = bundle.getFloat("y") * (getHeight());
                        mPath = new Path();
                        mPath.moveTo(bundle.getFloat("x") * (getWidth()), bundle.getFloat("y") * (getHeight()));
                    }
                    if (mBufferBitmap == null) {
                        initBuffer();
                    }
                    mBufferCanvas.drawPath(mPath, newPaint);
                    invalidate();

                    mLastX = bundle.getFloat("x") * (getWidth());
                    mLastY = bundle.getFloat("y") * (getHeight());
                } else if (msg.what == 7) {
                    // Commits the remote stroke with copies of the path and paint, so a later undo
                    // or rebuild can replay it.
                    if (mPath != null) {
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
                        if (mCallback != null) {
                            mCallback.onUndoRedoStatusChanged();
                        }
                        mPath.reset();
                    }
                } else if (msg.what == 8) {
                    // Strokes are cleared only once a buffer exists, while shapes are always
                    // cleared.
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
                        if (mCallback != null) {
                            mCallback.onUndoRedoStatusChanged();
                        }
                    }
                    actions.clear();
                    reDrawGraph();
                } else if (msg.what == 9) {
                    // Moves the newest stroke to the removed list. Removing the only stroke turns
                    // the eraser off, and the buffer is then rebuilt by the queued message 11.
                    int size = mDrawingList == null ? 0 : mDrawingList.size();
                    if (size > 0) {
                        DrawingInfo info = mDrawingList.remove(size - 1);
                        if (mRemovedList == null) {
                            mRemovedList = new CopyOnWriteArrayList<DrawingInfo>();
                        }
                        if (size == 1) {
                            mCanEraser = false;
                        }
                        mRemovedList.add(info);
                        reDraw();
                        if (mCallback != null) {
                            mCallback.onUndoRedoStatusChanged();
                        }
                    }
                } else if (msg.what == 10) {
                    int index = msg.getData().getInt("index");
                    if (isValidIndex(imageViews, index)) {
                        imageViews.get(index).bringToFront();
                    }
                } else if (msg.what == 11) {
                    // Makes a new buffer at the current size, so a resize is picked up, and
                    // replays every stroke in order.
                    if (mDrawingList != null) {
                        //清空buffer数据
                        initBuffer();
                        mBufferBitmap.eraseColor(Color.TRANSPARENT);
                        //重新绘制
                        synchronized (mDrawingList) {
                            for (DrawingInfo info : mDrawingList) {
                                info.draw(mBufferCanvas);
                            }
                        }
                        invalidate();
                    }
                } else if (msg.what == 12) {
                    // Messages 12 to 14 resize the board and both overlays: 12 fills the width
                    // with arg1 as height, 13 fills the height with arg1 as width, and 14 fills
                    // both.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                    params.width = ((FrameLayout) getParent()).getWidth();
                    params.height = msg.arg1;
                    setLayoutParams(params);
                    theLayout.setLayoutParams(params);
                    textLayout.setLayoutParams(params);
                } else if (msg.what == 13) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                    params.height = ((FrameLayout) getParent()).getHeight();
                    params.width = msg.arg1;
                    setLayoutParams(params);
                    theLayout.setLayoutParams(params);
                    textLayout.setLayoutParams(params);
                } else if (msg.what == 14) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                    params.width = ((FrameLayout) getParent()).getWidth();
                    params.height = ((FrameLayout) getParent()).getHeight();
                    setLayoutParams(params);
                    theLayout.setLayoutParams(params);
                    textLayout.setLayoutParams(params);
                } else if (msg.what == 15) {
                    // Adds a file image with the same bookkeeping as message 0.
                    float x = msg.getData().getFloat("imageX");
                    float y = msg.getData().getFloat("imageY");
                    String path = msg.getData().getString("path");
                    rate = 1.0f;
                    translateX = 0.0f;
                    translateY = 0.0f;
                    Map<String, Float> map = new HashMap<>();
                    map.put("rotation", 0f);
                    map.put("imageX", x);
                    map.put("imageY", y);
                    rotations.add(map);
                    Map<String, Float> translate = new HashMap<>();
                    translate.put("translateX", translateX);
                    translate.put("translateY", translateY);
                    translate.put("rate", rate);
                    translates.add(translate);
                    imageView = new ImageView(activity.getApplicationContext());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    width = (int) (x * (getWidth()));
                    height = (int) (y * (getHeight()));
                    Map<String, Integer> point = new HashMap<>();
                    point.put("x", width / 2);
                    point.put("y", height / 2);
                    points.add(point);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                    imageView.setLayoutParams(params);
                    imageViews.add(imageView);
                    imageViewIndex = imageViews.size() - 1;
                    theLayout.addView(imageView, imageViewIndex);
                    showImageView(path, imageViewIndex);
                } else if (msg.what == 16) {
                    // Changes an image's source through the 500 ms delay in showFileImageView.
                    String path = msg.getData().getString("path");
                    int index = msg.getData().getInt("index");
                    imageViewIndex = index;
                    showFileImageView(path, imageViewIndex);
                } else if (msg.what == 17) {
                    String path = msg.getData().getString("path");
                    float x = msg.getData().getFloat("x");
                    float y = msg.getData().getFloat("y");
                    float width = msg.getData().getFloat("width");
                    float height = msg.getData().getFloat("height");
                    float size = msg.getData().getFloat("size");
                    int color = msg.getData().getInt("color");
                    addText(path, x, y, width, height, size, color);
                } else if (msg.what == 18) {
                    float x = msg.getData().getFloat("x");
                    float y = msg.getData().getFloat("y");
                    float width = msg.getData().getFloat("width");
                    float height = msg.getData().getFloat("height");
                    int index = msg.getData().getInt("index");
                    transText(x, y, width, height, index);
                } else if (msg.what == 19) {
                    int index = msg.getData().getInt("index");
                    deleteText(index);
                } else if (msg.what == 20) {
                    // Messages 20 to 22 follow 5 to 7. Message 21 does not invalidate, so the
                    // change shows on the next redraw, and message 22 does not notify the
                    // callback.
                    Bundle bundle = msg.getData();
                    newPaint = newPaint(bundle.getInt("rgb"), bundle.getBoolean("isEraser"), bundle.getFloat("size") * (getHeight()));
                    mLastX = bundle.getFloat("x") * (getWidth());
                    mLastY = bundle.getFloat("y") * (getHeight());
                    if (mPath == null) {
                        mPath = new Path();
                    } else {
                        mPath.reset();
                        mPath = new Path();
                    }
                    mPath.moveTo(bundle.getFloat("x") * (getWidth()), bundle.getFloat("y") * (getHeight()));
                    if (imageViewIndex != -1 && imageViewIndex >= imageViews.size()) {
                        imageViews.get(imageViewIndex).setBackgroundResource(0);
                        imageViews.get(imageViewIndex).setPadding(0, 0, 0, 0);
                    }
                } else if (msg.what == 21) {
                    Bundle bundle = msg.getData();
                    if (mPath != null && !mPath.isEmpty()) {
                        mPath.quadTo(mLastX, mLastY, (bundle.getFloat("x") * (getWidth())
                                + mLastX) / 2, (bundle.getFloat("y") * (getHeight()) + mLastY) / 2);
                    } else {
                        newPaint = newPaint(bundle.getInt("rgb"), bundle.getBoolean("isEraser"), bundle.getFloat("size") * (getHeight()));
                        mLastX = bundle.getFloat("x") * (getWidth());
                        mLastY = bundle.getFloat("y") * (getHeight());
                        mPath = new Path();
                        mPath.moveTo(bundle.getFloat("x") * (getWidth()), bundle.getFloat("y") * (getHeight()));
                    }
                    if (mBufferBitmap == null) {
                        initBuffer();
                    }
                    mBufferCanvas.drawPath(mPath, newPaint);
                    mLastX = bundle.getFloat("x") * (getWidth());
                    mLastY = bundle.getFloat("y") * (getHeight());
                } else if (msg.what == 22) {
                    if (mPath != null) {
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
                        mPath.reset();
                    }
                } else if (msg.what == 23) {
                    // The delayed load from showFileImageView. Unlike showImageView it has no
                    // failure logging.
                    String path = msg.getData().getString("path");
                    int index = msg.getData().getInt("index");
                    if (isValidIndex(imageViews, index)) {
                        if (!isDestroy(activity)) {
                            Glide.with(activity).clear(imageViews.get(index));
                            Glide.with(activity)
                                    .load(path)
                                    .apply(options)
                                    .into(imageViews.get(index));
                        }
                    }
                } else if (msg.what == 24) {
                    // Removes every text view together with the list, so text indices restart at
                    // 0.
                    if (textViews.size() > 0) {
                        textViews.clear();
                        textLayout.removeAllViews();
                    }
                }
            }
        };
    }

    public void onResume() {
    }

    /**
     * Receives flip transactions, which this view passes on without handling itself.
     */
    public interface FlipListener {

        void onFlipPage(Transaction transaction);
    }
}
