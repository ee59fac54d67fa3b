package com.bramenia.rope.scene2d;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;
import com.bramenia.rope.utils.ActorUtils;

/**
 * This container uses scroll pane to implement smart scrolling.
 * 
 * The widget (the {@code containerWidget} argument of the constructor) will be placed in the container and its size will be adjusted by the scroll
 * container.
 * 
 * Smart scrolling implies processing the end of panning of the scroll pane. When you scroll the content and release the finger, the container will
 * smoothly scroll to the next or previous child widget, or to the partially visible child widget at the beginning or the end of the visible area.
 * 
 * The child widgets are expected to be placed one by one horizontally or vertically for horizontal or vertical scrolling respectively.
 */
public class SmartScrollContainer extends WidgetGroup
{
    /**
     * Create container with certain container widget.
     * 
     * @param containerWidget user constructed widget. See the class doc above for details.
     * @param vertical true if you need a vertical scroll container, false if you need a horizontal one.
     * @param adjustContrarySize Set true if the scroll container needs to set the size of the container widget in the contrary size. Set false if the
     *            container widget consumes the contrary size of the container and you don't want the container to set this size for the container widget.
     */
    public SmartScrollContainer(Group containerWidget, boolean vertical, boolean adjustContrarySize)
    {
        assert containerWidget != null;

        m_vertical = vertical;
        m_adjustContrarySize = adjustContrarySize;

        m_widgetWrapper = new WidgetWrapper(containerWidget, vertical);

        ScrollPane scrollPane = new ScrollPane(containerWidget);

        // Only the scrolling axis is enabled: a vertical container disables X scrolling and a
        // horizontal one disables Y.
        scrollPane.setScrollingDisabled(vertical, !vertical);
        scrollPane.setFadeScrollBars(false);
        // Overscroll is likewise allowed only along the scrolling axis, and completePanning leaves
        // that case to the pane's own spring-back.
        scrollPane.setOverscroll(!vertical, vertical);
        scrollPane.setupOverscroll(50.0f, 130.0f, 500.0f);
        scrollPane.setFlickScroll(true);
        scrollPane.setFlingTime(0.1f);
        addActor(scrollPane);

        m_scrollPaneWrapper = new ScrollPaneWrapper(scrollPane, vertical);

        // Without contrary adjustment the pane takes the widget's contrary size once, here.
        // getPrefWidth or getPrefHeight report that value, and layout never changes it.
        if (!adjustContrarySize)
        {
            float widgetContrarySize = m_widgetWrapper.getContrarySize();
            m_scrollPaneWrapper.setContrarySize(widgetContrarySize);
        }
    }

    /**
     * Scroll to next item. The item position will be after the last visible item.
     */
    public void scrollToNextItem()
    {
        float scrollPaneSize = m_scrollPaneWrapper.getSize();
        float widgetEnd = m_widgetWrapper.parentToLocalCoordinates(scrollPaneSize);

        // Rectangle.tmp is a shared scratch object, so the rect is handed to scrollTo right away,
        // before anything else can overwrite it.
        final Rectangle nextItemRect = Rectangle.tmp;
        if (m_widgetWrapper.getItemRectAfter(nextItemRect, widgetEnd)) m_scrollPaneWrapper.scrollTo(nextItemRect);
    }

    /**
     * Scroll to previous item. The item position will be before the first visible item.
     */
    public void scrollToPrevItem()
    {
        float widgetBegin = m_widgetWrapper.parentToLocalCoordinates(0.0f);

        final Rectangle prevItemRect = Rectangle.tmp;
        if (m_widgetWrapper.getItemRectBefore(prevItemRect, widgetBegin)) m_scrollPaneWrapper.scrollTo(prevItemRect);
    }

    /**
     * Check if the scroll container can be scrolled to the beginning.
     * 
     * @return true if the scroll container isn't at the beginning and can be scrolled to the beginning.
     * 
     * @see #scrollToEndIsAvailable()
     */
    public boolean scrollToBeginningIsAvailable()
    {
        // A maximum of 0 means the content fits in the pane, so neither direction is available.
        float maxScrollPosition = m_scrollPaneWrapper.getMaxScrollPosition();
        return maxScrollPosition > 0.0f && m_scrollPaneWrapper.getScrollPosition() > 0.0f;
    }

    /**
     * Check if the scroll container can be scrolled to the end.
     * 
     * @return true if the scroll container isn't at the end and can be scrolled to the end.
     * 
     * @see #scrollToBeginningIsAvailable()
     */
    public boolean scrollToEndIsAvailable()
    {
        float maxScrollPosition = m_scrollPaneWrapper.getMaxScrollPosition();
        return maxScrollPosition > 0.0f && m_scrollPaneWrapper.getScrollPosition() < maxScrollPosition;
    }

    @Override
    public void act(float delta)
    {
        // Increase the delta parameter to speed up the scroll pane animation.
        super.act(1.5f * delta);

        // Only a change of panning state matters, so completePanning runs once, on the frame
        // panning stops, and not on every idle frame.
        if (m_scrollPaneIsPanning != m_scrollPaneWrapper.isPanning())
        {
            m_scrollPaneIsPanning = m_scrollPaneWrapper.isPanning();

            if (!m_scrollPaneIsPanning) completePanning();
        }
    }

    /**
     * Called when {@link ScrollPane#isPanning()} goes from true to false.
     */
    private void completePanning()
    {
        float widgetBeginning = m_widgetWrapper.parentToLocalCoordinates(0.0f);
        float widgetEnd = m_widgetWrapper.parentToLocalCoordinates(m_scrollPaneWrapper.getSize());
        // A beginning below zero or an end past the widget size means the content is pulled beyond
        // an edge. The pane's overscroll spring-back handles that case.
        boolean leftOverscroll = widgetBeginning < 0.0f;
        boolean rightOverscroll = widgetEnd > m_widgetWrapper.getSize();

        // If we have overscroll in any direction, we shouldn't do anything.
        if (leftOverscroll || rightOverscroll) return;

        Rectangle rectToScroll = null;

        float velocity = m_scrollPaneWrapper.getVelocity();
        if (velocity != 0.0f)
        {
            // The vertical velocity is negated so one sign test serves both axes. A negative value
            // picks the item after the visible end, and any other value picks the item before the
            // visible beginning.
            float relativeVelocity = m_vertical ? -velocity : velocity;

            // See if we need to scroll to next or previous item.

            if (relativeVelocity < 0.0f)
            {
                Rectangle itemAfter = Rectangle.tmp;
                if (m_widgetWrapper.getItemRectAfter(itemAfter, widgetEnd)) rectToScroll = itemAfter;
            }
            else
            {
                Rectangle itemBefore = Rectangle.tmp;
                if (m_widgetWrapper.getItemRectBefore(itemBefore, widgetBeginning)) rectToScroll = itemBefore;
            }
        }
        else
        {
            // Calculate which item - the beginning or ending one - is less hidden.

            float beginItemIntersection = 0.0f;
            Rectangle beginItemRect = Rectangle.tmp;
            // This is the hidden part of the item straddling the visible beginning. An item at
            // 100..200 with the beginning at 130 gives 30. If no item straddles the edge, or the
            // edge lies exactly on a boundary, it stays 0.
            if (m_widgetWrapper.getItemRectByPosition(beginItemRect, widgetBeginning)) beginItemIntersection = widgetBeginning
                    - getRectPos(beginItemRect, m_vertical);

            float endItemIntersection = 0.0f;
            // This uses tmp2, not tmp, so the beginning rect is still intact when the two are
            // compared.
            Rectangle endItemRect = Rectangle.tmp2;
            // This is the hidden part of the item straddling the visible end. An item at 400..500
            // with the end at 460 gives 40.
            if (m_widgetWrapper.getItemRectByPosition(endItemRect, widgetEnd)) endItemIntersection = getRectEnd(endItemRect, m_vertical) - widgetEnd;

            // Zero on one side means nothing is cut there, so only the other side can need
            // alignment. If both are zero the position is left as is.
            if (beginItemIntersection != 0.0f && endItemIntersection != 0.0f)
            {
                // The less hidden item wins: with 30 and 40 above, the container scrolls to the
                // beginning item. Equal amounts choose the end item.
                boolean toLeft = beginItemIntersection < endItemIntersection;
                if (toLeft)
                    rectToScroll = beginItemRect;
                else
                    rectToScroll = endItemRect;
            }
            else if (beginItemIntersection != 0.0f)
                rectToScroll = beginItemRect;
            else if (endItemIntersection != 0.0f) rectToScroll = endItemRect;
        }

        if (rectToScroll != null)
        {
            // Before scrolling to the rectangle:
            // - call the scroll pane act() method,
            // - restore the saved scroll position,
            // - call the scroll pane act() method again.
            // Finally we call scrollTo() which will scroll to the given rectangle.

            float scrollPosition = m_scrollPaneWrapper.getScrollPosition();

            // A 10 s delta runs the pane's pending fling and smooth scrolling out in one step.
            // Restoring the position captured before it drops the movement the fling added, and
            // the second act settles the visual position there. scrollTo then moves smoothly from
            // where panning ended.
            m_scrollPaneWrapper.act(10.0f);
            m_scrollPaneWrapper.setScrollPosition(scrollPosition);
            m_scrollPaneWrapper.act(10.0f);

            m_scrollPaneWrapper.scrollTo(rectToScroll);
        }
    }

    @Override
    public float getPrefHeight()
    {
        // A preferred size is reported only across the scrolling axis, and only when the widget
        // keeps its own contrary size. Otherwise 0 leaves the size to the parent layout.
        return !m_adjustContrarySize && !m_vertical ? m_scrollPaneWrapper.getContrarySize() : 0.0f;
    }

    @Override
    public float getPrefWidth()
    {
        return !m_adjustContrarySize && m_vertical ? m_scrollPaneWrapper.getContrarySize() : 0.0f;
    }

    @Override
    public void layout()
    {
        if (m_adjustContrarySize)
        {
            // The widget first gets the full contrary size so its children are measured against
            // it. The pane then takes the children's extent and is centered: a width of 300 with
            // an extent of 260 puts the pane at 20.
            float contrarySize = m_vertical ? getWidth() : getHeight();
            m_widgetWrapper.setContrarySize(contrarySize);
            float widgetOptimalContrarySize = m_widgetWrapper.getOptimalContrarySize();
            m_scrollPaneWrapper.setContrarySize(widgetOptimalContrarySize);
            m_scrollPaneWrapper.setContraryPosition((contrarySize - widgetOptimalContrarySize) / 2.0f);
        }

        // This is the container size along the scrolling axis, whatever the orientation.
        float size = m_vertical ? getHeight() : getWidth();
        // The pane shows only whole items. With 100-wide children and 350 available it is 300
        // wide, centered at offset 25.
        float widgetOptimalSize = m_widgetWrapper.getOptimalSize(size);
        m_scrollPaneWrapper.setSize(widgetOptimalSize);
        m_scrollPaneWrapper.setPosition((size - widgetOptimalSize) / 2.0f);
        m_scrollPaneWrapper.invalidate();

        // The widget spans to its farthest child end, which is the full scrollable length,
        // independent of the pane size.
        m_widgetWrapper.setSize(m_widgetWrapper.getOptimalSize());
    }

    // Methods

    private static float getRectPos(Rectangle rect, boolean vertical)
    {
        return vertical ? rect.y : rect.x;
    }

    private static float getRectEnd(Rectangle rect, boolean vertical)
    {
        return vertical ? rect.y + rect.height : rect.x + rect.width;
    }

    // Fields

    private final WidgetWrapper m_widgetWrapper;
    private final ScrollPaneWrapper m_scrollPaneWrapper;
    private final boolean m_vertical;
    private final boolean m_adjustContrarySize;
    private boolean m_scrollPaneIsPanning = false;
    private static final Vector2 m_tmp = new Vector2();

    // Classes

    private static class WidgetWrapper
    {
        // Constructor

        public WidgetWrapper(Group widget, boolean vertical)
        {
            assert widget != null;

            m_widget = widget;
            m_vertical = vertical;
            Array<Actor> rawChildrent = widget.getChildren();
            // For vertical scrolling, children are read in reverse, so index 0 is the last actor.
            // With children added top to bottom and y growing upward, iteration then runs from the
            // lowest coordinate up, as in the horizontal case.
            m_children = new WidgetChildren(rawChildrent, m_vertical);
        }

        // getSize() returns the height if the scroll container is vertical or the width if it's horizontal.

        public float getSize()
        {
            return m_vertical ? m_widget.getHeight() : m_widget.getWidth();
        }

        // setSize() sets the height if the scroll container is vertical or the width if it's horizontal.

        public void setSize(float size)
        {
            if (m_vertical)
                m_widget.setHeight(size);
            else
                m_widget.setWidth(size);
        }

        // getContrarySize() returns the width if the scroll container is vertical or the height if it's horizontal.

        public float getContrarySize()
        {
            return m_vertical ? m_widget.getWidth() : m_widget.getHeight();
        }

        // setContrarySize() sets the width if the scroll container is vertical or the height if it's horizontal.

        public void setContrarySize(float value)
        {
            if (m_vertical)
                m_widget.setWidth(value);
            else
                m_widget.setHeight(value);
        }

        // parentToLocalCoordinates() converts the given offset from the left or bottom border of the scroll container to the widget coordinate.

        public float parentToLocalCoordinates(float pos)
        {
            // Calculate the coordinates of the left bottom point.

            Vector2 leftBottom = m_tmp.set(pos, pos);
            // Both components hold pos, so one conversion serves either axis and only the
            // scrolling-axis component is read. m_tmp is shared scratch and is read back
            // immediately.
            m_widget.parentToLocalCoordinates(leftBottom);

            return m_vertical ? leftBottom.y : leftBottom.x;
        }

        // getOptimalSize() returns optimal size to hold all children: the largest child end, see getChildEnd().

        private float getOptimalSize(boolean vertical)
        {
            int childrenCount = m_children.getCount();
            // An empty widget measures 0 along either axis.
            if (childrenCount == 0) return 0.0f;

            float maxChildEnd = Float.MIN_VALUE;
            for (int i = 0; i < childrenCount; ++i)
            {
                Actor child = m_children.get(i);
                float childEnd = getChildEnd(child, vertical);
                if (childEnd > maxChildEnd) maxChildEnd = childEnd;
            }
            return maxChildEnd;
        }

        public float getOptimalSize()
        {
            return getOptimalSize(m_vertical);
        }

        public float getOptimalContrarySize()
        {
            return getOptimalSize(!m_vertical);
        }

        // getOptimalSize(maxSize) returns optimal size not exceeding maxSize: the end of the child preceding the first child that goes beyond
        // maxSize, see getChildEnd().

        public float getOptimalSize(float maxSize)
        {
            int childrenCount = m_children.getCount();
            if (childrenCount == 0) return 0.0f;

            for (int i = 0; i < childrenCount; ++i)
            {
                Actor child = m_children.get(i);
                // With child ends 100, 200 and 300 and a maxSize of 250, this returns 200. If the
                // very first child exceeds maxSize, its own end is returned, which is larger than
                // maxSize.
                if (getChildEnd(child) > maxSize)
                {
                    // This is the first child that goes beyond the maximum size. We return the size which ends with the previous child.
                    if (i > 0)
                    {
                        Actor prevChild = m_children.get(i - 1);
                        return getChildEnd(prevChild);
                    }
                    else
                        return getChildEnd(child);
                }
            }

            // All the children fit the maximum size.
            return Math.min(getOptimalSize(), maxSize);
        }

        public boolean getItemRectByPosition(Rectangle out, float pos)
        {
            assert out != null;

            int childrenCount = m_children.getCount();
            for (int i = 0; i < childrenCount; ++i)
            {
                final Actor child = m_children.get(i);
                // The comparisons are strict, so a pos lying exactly on a child's edge matches no
                // child. The first straddling child in iteration order wins.
                if (getChildPos(child) < pos && getChildEnd(child) > pos)
                {
                    ActorUtils.getBBox(child, out);
                    return true;
                }
            }

            return false;
        }

        public boolean getItemRectAfter(Rectangle out, float pos)
        {
            assert out != null;

            int childrenCount = m_children.getCount();
            for (int i = 0; i < childrenCount; ++i)
            {
                final Actor child = m_children.get(i);
                // This is the first child ending past pos, so a child that straddles pos counts as
                // the next item.
                if (getChildEnd(child) > pos)
                {
                    ActorUtils.getBBox(child, out);
                    return true;
                }
            }

            return false;
        }

        public boolean getItemRectBefore(Rectangle out, float pos)
        {
            assert out != null;

            int childrenCount = m_children.getCount();
            // The search runs from the far end, so the nearest child starting before pos is found,
            // including one that straddles pos.
            for (int i = childrenCount - 1; i >= 0; --i)
            {
                final Actor child = m_children.get(i);
                if (getChildPos(child) < pos)
                {
                    ActorUtils.getBBox(child, out);
                    return true;
                }
            }

            return false;
        }

        // Methods

        private float getChildEnd(Actor actor, boolean vertical)
        {
            return vertical ? actor.getTop() : actor.getRight();
        }

        private float getChildPos(Actor actor, boolean vertical)
        {
            return vertical ? actor.getY() : actor.getX();
        }

        private float getChildEnd(Actor actor)
        {
            return getChildEnd(actor, m_vertical);
        }

        private float getChildPos(Actor actor)
        {
            return getChildPos(actor, m_vertical);
        }

        // Fields

        private Group m_widget;
        private final boolean m_vertical;
        private WidgetChildren m_children;
    }

    /**
     * This maps the pane's X/Y calls onto the scrolling axis and its contrary axis, chosen by
     * m_vertical.
     */
    private static class ScrollPaneWrapper
    {
        // Constructor

        public ScrollPaneWrapper(ScrollPane scrollPane, boolean vertical)
        {
            m_scrollPane = scrollPane;
            m_vertical = vertical;
        }

        public void act(float delta)
        {
            m_scrollPane.act(delta);
        }

        // getSize() returns the height if the scroll container is vertical or the width if it's horizontal.

        private float getSize(boolean vertical)
        {
            return vertical ? m_scrollPane.getHeight() : m_scrollPane.getWidth();
        }

        // setSize() sets the height if the scroll container is vertical or the width if it's horizontal.

        private void setSize(float value, boolean vertical)
        {
            if (vertical)
                m_scrollPane.setHeight(value);
            else
                m_scrollPane.setWidth(value);
        }

        public float getSize()
        {
            return getSize(m_vertical);
        }

        public void setSize(float value)
        {
            setSize(value, m_vertical);
        }

        public float getContrarySize()
        {
            return getSize(!m_vertical);
        }

        public void setContrarySize(float value)
        {
            setSize(value, !m_vertical);
        }

        private void setPosition(float pos, boolean vertical)
        {
            if (vertical)
                m_scrollPane.setY(pos);
            else
                m_scrollPane.setX(pos);
        }

        public void setPosition(float value)
        {
            setPosition(value, m_vertical);
        }

        public void setContraryPosition(float value)
        {
            setPosition(value, !m_vertical);
        }

        public void scrollTo(Rectangle rect)
        {
            assert rect != null;

            m_scrollPane.scrollTo(rect.x, rect.y, rect.width, rect.height);
        }

        public float getScrollPosition()
        {
            return m_vertical ? m_scrollPane.getScrollY() : m_scrollPane.getScrollX();
        }

        public void setScrollPosition(float value)
        {
            if (m_vertical)
                m_scrollPane.setScrollY(value);
            else
                m_scrollPane.setScrollX(value);
        }

        public float getMaxScrollPosition()
        {
            return m_vertical ? m_scrollPane.getMaxY() : m_scrollPane.getMaxX();
        }

        public float getVelocity()
        {
            return m_vertical ? m_scrollPane.getVelocityY() : m_scrollPane.getVelocityX();
        }

        public boolean isPanning()
        {
            return m_scrollPane.isPanning();
        }

        public void invalidate()
        {
            m_scrollPane.invalidate();
        }

        // Fields

        private final ScrollPane m_scrollPane;
        private final boolean m_vertical;
    }

    /**
     * This holds the group's own child array, so children added to the widget later are seen. With
     * reversed set, indices count from the end.
     */
    private static class WidgetChildren
    {
        // Constructor

        public WidgetChildren(Array<Actor> children, boolean reversed)
        {
            assert children != null;

            m_children = children;
            m_reversed = reversed;
        }

        // getCount() returns children count.

        public int getCount()
        {
            return m_children.size;
        }

        // get(int) returns children with the given index. If reversed is true, the method counts from the end, i.e. the index 0 means the last child.

        public Actor get(int index)
        {
            int i = m_reversed ? m_children.size - 1 - index : index;
            return m_children.get(i);
        }

        // Fields

        private final Array<Actor> m_children;
        private final boolean m_reversed;
    }
}
