/*
 * Implements a floating button that the user drags anywhere inside bounds and that then settles
 * against the left or right side. dispatchTouchEvent consumes every touch: a press starts a
 * velocity tracker, moves shift the view through moveTo, and a release either treats a short
 * movement as a click, snapping to an edge before calling the subclass's onHoverClick, or settles
 * the button with settleAfterFling. Idle timing uses messages with what 1 on a main-looper
 * handler, queued after attach and after each drag and removed on every press. setBounds should
 * run before touches, since clamping and docking read bounds.
 */
package com.tencent.mtt.game.internal.gameplayer.ui.hover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.tencent.mtt.game.base.utils.DisplayUtil;
import com.tencent.mtt.game.base.utils.Log;
import com.tencent.mtt.game.base.utils.StatReporter;

/**
 * 管理吸边悬浮按钮： 当手指操作时，悬浮跟随手指移动到任意位置； 当手指离开时，悬浮按钮吸附在最近的屏幕边缘；
 * 当按钮在一段时间内没有操作时，淡入到屏幕边缘。
 */

public abstract class HoverButton extends FrameLayout {

	// 主线程handler
	protected Handler handler;

	/**
	 * Static, so the density given to the most recently constructed button applies to every
	 * instance.
	 */
	private static float scale = 1f;// 屏幕像素密度

	/**
	 * Compared with the squared finger travel, i.e. a radius of 15 * scale pixels; at scale 2 a
	 * release within 30 pixels of the press is a click.
	 */
	private final int clickSlop = 225;// 点击判定范围，乘以scale的平方。手指移动距离在此范围内直接触发点击

	private final float activeAlpha = 1.f;// 激活状态下的透明度
	private final float activeScale = 1.0f;// 激活状态下的放大系数
	private final float dockedAlpha = 0.5f;// 吸附状态下的透明度

	/**
	 * Compared with speeds from computeCurrentVelocity(1000), which are pixels per second.
	 */
	private final int flingVelocity = 1300;// 抬手飞出的最小速度，单位像素/秒

	private float edgeMargin = 25.0f;// 吸附在边上时距离边缘的最小距离
	private int downRawX, downRawY;

	final protected long snapDuration = 200;// 单位毫秒,吸边到背景边框的动画持续时间
	final protected long dockDuration = 400;// 单位毫秒,IDLE状态下的动画持续时间

	// 悬浮按钮的状态
	private enum HoverState {
		INIT, SHOWN, HIDING, HID, SHOWING,
	}

	// 当前状态
	private HoverState state = HoverState.INIT;

	// 检测拖动事件的参数

	private int lastX, lastY;// 上一次touch event的rawx rawy
	private VelocityTracker velocityTracker;

	// 悬浮按钮x,y的可用区域
	protected Rect bounds = new Rect();

	private Paint ripplePaint = new Paint();
	private volatile float rippleX, rippleY;
	private volatile boolean showRipple;

	public HoverButton(Context context, float font_scale) {
		super(context);
		scale = font_scale;

		// Bound to the main looper, so queued messages and posted runnables run on the UI thread
		// whichever thread builds the button.
		handler = new HoverHandler(this, Looper.getMainLooper());

	}

	/**
	 * 在onAttachedToWindow中调用，子类可重写
	 */
	protected void onAttached() {
		// nop
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ViewTranslator.setAlpha(this, (activeAlpha));
		onAttached();
		// The first idle message is due 3 seconds after attaching unless a press removes it.
		scheduleAutoHide(3000);
	}

	/**
	 * 抬手后根据速度计算终点，再吸附到最近的左右边缘，并与上下边缘保持edgeMargin的距离
	 */
	protected void settleAfterFling() {
		int velocityX = 0;
		int velocityY = 0;
		int velocity = 0;
		int x = (int) ViewTranslator.getX(this);
		int y = (int) ViewTranslator.getY(this);
		int targetX = 0;
		int targetY = 0;
		if (velocityTracker != null) {
			velocityX = (int) velocityTracker.getXVelocity();
			velocityY = (int) velocityTracker.getYVelocity();
			// Speed is the length of the velocity vector; without a tracker it stays 0 and the
			// slow branch is taken.
			velocity = (int) Math.sqrt(velocityX * velocityX + velocityY * velocityY);
		}
		if (velocity > flingVelocity) {
			if (velocityX != 0) {
				if (velocityY == 0) {
					if (velocityX > 0) {
						targetX = bounds.right - getWidth();
						targetY = y;
					} else {
						targetX = bounds.left;
						targetY = y;
					}
				} else {
					int widthToMove = 0;
					if (velocityX > 0) {
						widthToMove = bounds.right - getWidth() - x;
					} else {
						widthToMove = x - bounds.left;
					}
					int heightToMove = 0;
					if (velocityY > 0) {
						heightToMove = bounds.bottom - getHeight() - y;
					} else {
						heightToMove = y - bounds.top;
					}

					// yForVelocity is the horizontal travel needed to cover heightToMove and
					// xForVelocity the vertical travel needed to cover widthToMove, so whichever
					// wall the ray meets first sets the end. Example: x 100, y 500, size 100,
					// bounds 0..1000 by 0..1500, velocity (2000, 1000): widthToMove 800,
					// heightToMove 900, yForVelocity 1800 > 800, so the side wins with targetX
					// 900, targetY 500 + 400 = 900.
					int yForVelocity = (int) Math.abs(heightToMove * ((float) velocityX / velocityY));
					int xForVelocity = (int) Math.abs(widthToMove * ((float) velocityY / velocityX));
					if (yForVelocity > widthToMove) {
						// 交点在左右边上
						if (velocityX > 0) {
							targetX = bounds.right - getWidth();
						} else {
							targetX = bounds.left;
						}
						if (velocityY > 0) {
							targetY = y + xForVelocity;
						} else {
							targetY = y - xForVelocity;
						}
					} else {
						// 交点在上下边上
						if (velocityX > 0) {
							targetX = x + yForVelocity;
						} else {
							targetX = x - yForVelocity;
						}

						if (velocityY > 0) {
							targetY = bounds.bottom - getHeight();
						} else {
							targetY = bounds.top;
						}
					}
				}
			} else {
				// velocityX == 0
				if (velocityY > 0) {
					targetX = x;
					targetY = bounds.bottom - getHeight();
				} else {
					targetX = x;
					targetY = bounds.top;
				}
			}
		} else {
			// have no fling velocity
			if (Math.min(x - bounds.left, bounds.right - getWidth() - x) <= Math.min(y - bounds.top,
					bounds.bottom - getHeight() - y)) {
				// 往左还是往右飞
				targetY = y;
				// Without a fling the nearest of the four walls wins, ties between horizontal and
				// vertical going to the sides; here equal left and right distances pick the right.
				if ((x - bounds.left) < (bounds.right - getWidth()) - x) {
					targetX = bounds.left;
				} else {
					targetX = bounds.right - getWidth();
				}
			} else {
				// 往上还是往下飞
				targetX = x;
				if (y - bounds.top < bounds.bottom - getHeight() - y) {
					targetY = bounds.top;
				} else {
					targetY = bounds.bottom - getHeight();
				}
			}
		}

		// targetX和targetY是飞行终点，下面再吸附到左右边并限制上下位置

		int centerX = targetX + getWidth() / 2;
		// Whatever the end point, the button docks on the left or right, chosen by whether its
		// centre passes the middle of bounds; a top or bottom end keeps only its y.
		final int dockX;
		if (centerX > (bounds.right + bounds.left) / 2) {
			dockX = bounds.right - getWidth();
		} else {
			dockX = bounds.left;
		}

		final int dockY;
		// The y clamp starts at edgeMargin itself, not bounds.top plus it, and keeps the button's
		// bottom edgeMargin above bounds.bottom.
		if (targetY < (int) edgeMargin) {
			dockY = (int) edgeMargin;
		} else if (targetY > (int) (bounds.bottom - edgeMargin - getHeight())) {
			dockY = (int) (bounds.bottom - (edgeMargin) - getHeight());
		} else {
			dockY = targetY;
		}

		animate().translationY(dockY).translationX(dockX).setDuration(snapDuration)
				.setInterpolator(new DecelerateInterpolator()).start();

		updateRipple();

	}

	// 将悬浮按钮一半移出最近的左右边缘，并降低透明度
	protected void dockToEdge() {
		int x = (int) ViewTranslator.getX(this);
		int y = (int) ViewTranslator.getY(this);

		if (getParent() == null) {
			return;
		}

		// Buttons already half out on either side are skipped, so a repeated idle message neither
		// restarts the animation nor reapplies the alpha; otherwise the button is centred on the
		// nearer edge by x against half of bounds.right.
		if (x != -getWidth() / 2 && x != bounds.right - getWidth() / 2) {
			if (x > bounds.right / 2) {
				animate().translationY(y).translationX(bounds.right - getWidth() / 2).setDuration(
						dockDuration).setInterpolator(new DecelerateInterpolator()).start();
			} else {
				animate().translationY(y).translationX(-getWidth() / 2).setDuration(
						dockDuration).setInterpolator(new DecelerateInterpolator()).start();
			}
			ViewTranslator.setAlpha(this, dockedAlpha);
		}
	}

	/**
	 * 将按钮移动到左右边缘，x变为0或bounds.right减去宽度；超出边界且animate为true时使用动画
	 */
	protected SnapTarget snapToEdge(boolean animate) {
		int x = (int) ViewTranslator.getX(this);
		int y = (int) ViewTranslator.getY(this);

		SnapTarget target = new SnapTarget();
		target.x = x;
		target.y = y;

		// Uses the layout width, so layout params must be set. Example: bounds.right 1080 and
		// width 120 give a limit of 960; x 1000 animates back to 960 and the click waits
		// snapDuration.
		if (x > bounds.right - getLayoutParams().width) {
			if (animate) {
				animate().translationY(y).translationX(bounds.right - getLayoutParams().width).setDuration(
						snapDuration).setInterpolator(new AccelerateInterpolator()).start();

				target.delayMillis = snapDuration;
			} else {
				moveTo(bounds.right - getLayoutParams().width, y);
			}
			target.x = bounds.right - getLayoutParams().width;
		} else if (x < 0) {
			if (animate) {
				animate().translationY(y).translationX(0)
						.setDuration(snapDuration)
						.setInterpolator(new AccelerateInterpolator())
						.start();

				target.delayMillis = snapDuration;
			} else {
				moveTo(0, y);
			}
			target.x = 0;
		} else {
			// Inside the limits the jump is immediate, to the right when x is at least half of
			// bounds.right, and delayMillis stays 0 so the click fires at once.
			if (x >= bounds.right / 2) {
				moveTo(bounds.right - getLayoutParams().width, y);
				target.x = bounds.right - getLayoutParams().width;
			} else {
				moveTo(0, y);
				target.x = 0;
			}
		}
		target.y = y;
		return target;
	}

	/**
	 * 向消息队列中插入延时millisecond毫秒的自动隐藏消息
	 */
	protected void scheduleAutoHide(long millisecond) {

		// obtainMessage(1) already sets what; each call queues another message, and cancelAutoHide
		// removes them all.
		Message msg = handler.obtainMessage(1);
		msg.what = 1;
		handler.sendMessageDelayed(msg, millisecond);

	}

	protected void cancelAutoHide() {
		handler.removeMessages(1);
	}

	protected void handleClick() {

		setRippleVisible(false);
		ViewTranslator.setAlpha(this, activeAlpha);

		SnapTarget target = snapToEdge(true);
		if (target == null) {
			return;
		}

		// After an animated snap the subclass callback waits snapDuration on the main handler, so
		// it gets the final position once the button is there.
		if (target.delayMillis == 0) {
			onHoverClick(target.x, target.y);
		} else {
			handler.postDelayed(new HoverClickRunnable(this, target), target.delayMillis);
		}
	}

	protected abstract void onHoverClick(int x, int y);

	public void setRippleVisible(boolean visible) {
		showRipple = visible;
		if (visible) {
			// update ripple
			int win_width = bounds.width();
			float x = ViewTranslator.getX(this);
			int centerX = win_width / 2;
			float rX = 35.0f;

			if (x > centerX) {
				rX = 5f;
			} else {
				rX = 35f;
			}

			rippleX = rX * scale;
			rippleY = 6.0f * scale;
		}
		postInvalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Hands the final position to onPositionChanged before the view detaches.
		onPositionChanged((int) ViewTranslator.getX(this), (int) ViewTranslator.getY(this));
		super.onDetachedFromWindow();
	}

	protected void onPositionChanged(int x, int y) {
		// nop
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showRipple) {
			ripplePaint.setColor(Color.argb(255, 255, 0, 0));
			ripplePaint.setAntiAlias(true);
			canvas.drawCircle(rippleX, rippleY, DisplayUtil.dpToPx(3), ripplePaint);
		}
	}

	// 设置悬浮按钮的可用区域
	public void setBounds(int x, int y, int width, int height) {
		// Converts origin and size to edges, e.g. (0, 50, 1080, 1800) gives right 1080 and bottom
		// 1850.
		bounds.left = x;
		bounds.top = y;
		bounds.right = x + width;
		bounds.bottom = y + height;
	}

	/**
	 * 把自己移动到(x,y)位置，并限制在bounds内
	 * 
	 * @param x,y
	 */
	protected void moveTo(int x, int y) {
		int w = getWidth();
		int h = getHeight();
		// Before the first layout the measured size is 0, so the layout params size stands in;
		// with neither, clamping treats the button as zero-sized.
		if (w <= 0) {
			w = getLayoutParams() != null ? getLayoutParams().width : 0;
		}
		if (h <= 0) {
			h = getLayoutParams() != null ? getLayoutParams().height : 0;
		}

		// Horizontally up to half the button may leave bounds, matching the half-docked position;
		// vertically it stays fully inside. Example: bounds 0..1080, width 120: x -100 becomes
		// -60, x 1100 becomes 1020.
		if (x < bounds.left - w / 2) {
			x = bounds.left - w / 2;
		} else if (x + w > bounds.right + w / 2) {
			x = bounds.right - w / 2;
		}

		if (y < bounds.top) {
			y = bounds.top;
		} else if (y + h > bounds.bottom) {
			y = bounds.bottom - h;
		}
		Log.print("ricePoint", "moveTo x" + x + " y" + y);
		ViewTranslator.setX(this, x);
		ViewTranslator.setY(this, y);
	}

	// 拦截所有的touch event
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN: {

				// A press removes any pending idle message and restarts velocity tracking for this
				// gesture.
				this.cancelAutoHide();

				if(velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(ev);

				downRawX = lastX = (int) ev.getRawX();
				downRawY = lastY = (int) ev.getRawY();
				ViewTranslator.setAlpha(this, (activeAlpha));
				break;
			}
			case MotionEvent.ACTION_MOVE:

				// While locked, moves are consumed but the button stays put; the release below is
				// not blocked.
				if (locked) {
					return true;
				}

				if (velocityTracker != null) {
					velocityTracker.addMovement(ev);
				}
				// Raw screen coordinates stay stable while the view itself moves; only the delta
				// since the previous event is applied.
				int curX = (int) ev.getRawX();
				int curY = (int) ev.getRawY();
				int dx = curX - lastX;
				int dy = curY - lastY;
				int targetX = (int) ViewTranslator.getX(this) + dx;
				int targetY = (int) ViewTranslator.getY(this) + dy;
				moveTo(targetX, targetY);
				lastX = curX;
				lastY = curY;
				break;
			case MotionEvent.ACTION_UP: {

				if (velocityTracker != null) {
					velocityTracker.addMovement(ev);
					velocityTracker.computeCurrentVelocity(1000);
				}
				ViewTranslator.setAlpha(this, (activeAlpha));
				lastX = (int) ev.getRawX();
				lastY = (int) ev.getRawY();

				int distanceX = downRawX - lastX;
				int distanceY = downRawY - lastY;

				// Travel is measured from the press, not the last move, so dragging away and back
				// counts as a click.
				if (distanceX * distanceX + distanceY * distanceY < clickSlop * scale * scale) {
					handleClick();
					StatReporter.report("ASCD02");
				} else {
					StatReporter.report("ASCD04");
					settleAfterFling();

					// Only the drag path queues the idle message again; a click queues nothing
					// here.
					scheduleAutoHide(1000);
				}
				break;
			}
			default:
				break;
		}

		// Returning true for every event keeps the whole gesture here, so children of this layout
		// never receive touches.
		return true;
	}

	/**
	 * Result of snapToEdge: the final position and how long to wait for its animation, 0 when the
	 * move was immediate.
	 */
	class SnapTarget {
		public int x = 0;
		public int y = 0;
		public long delayMillis = 0;
	}

	boolean animating = false;

	// 设置禁用，禁用期间屏幕不能拖动
	protected boolean locked;

	// 更新cursor位置到HoverButton的左上角或右上角
	private void updateRipple() {
		// Same placement as setRippleVisible, but showRipple is left as is, so it only moves a dot
		// already shown.
		int win_width = bounds.width();
		float x = ViewTranslator.getX(this);
		int centerX = win_width / 2;
		float rX = 35.0f;

		if (x > centerX) {
			rX = 5f;
		} else {
			rX = 35f;
		}

		rippleX = rX * scale;
		rippleY = 6.0f * scale;
		postInvalidate();

	}
}
