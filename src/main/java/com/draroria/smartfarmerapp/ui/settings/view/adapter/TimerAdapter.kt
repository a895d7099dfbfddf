/*
 * Renders a list of TimerData as a vertical timeline, one row per timer, with a circle marker and
 * upper and lower connector views joining each row to its neighbours. The host passes a complete
 * list to updateList, which replaces the adapter's own copy and redraws every row.
 * onBindViewHolder uses a row's index to decide which neighbours it can see and which connectors
 * to show. TimerViewHolder.bind then chooses drawables, connector widths and text colours from the
 * row's own timerState and from whether a neighbour is PAST.
 */
package com.draroria.smartfarmerapp.ui.settings.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.draroria.smartfarmerapp.R
import com.draroria.smartfarmerapp.common.data.TimerData
import com.draroria.smartfarmerapp.common.data.TimerState
import com.draroria.smartfarmerapp.common.padStartingZeros
import com.draroria.smartfarmerapp.databinding.ItemTimersBinding
import java.util.Locale

class TimerAdapter :
    RecyclerView.Adapter<TimerAdapter.TimerViewHolder>() {
    /**
     * Adapter-owned copy of the timers, filled only through updateList, so later changes to the
     * caller's list do not reach rows already shown.
     */
    private val list = mutableListOf<TimerData>()

    /**
     * Replaces every timer and redraws the whole list. A full refresh fits here because each row's
     * connectors depend on its neighbours' states, so one changed timer can alter the rows around
     * it. An empty list leaves zero rows.
     */
    fun updateList(updatedList: List<TimerData>) {
        list.clear()
        list.addAll(updatedList)
        notifyDataSetChanged()
    }

    /**
     * Passes the parent's context on to the holder, which uses it to look up strings, drawables
     * and colours during bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimerViewHolder {
        val binding =
            ItemTimersBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TimerViewHolder(binding, parent.context)
    }

    override fun getItemCount(): Int =
        list.size

    /**
     * Gives each row its neighbours and connector flags by position. In a three-item list, row 0
     * gets only the lower connector and the next item, row 1 gets both neighbours and both
     * connectors, and row 2 gets only the upper connector and the previous item.
     */
    override fun onBindViewHolder(holder: TimerViewHolder, position: Int) {
        if (list.isNotEmpty()) {
            // A lone timer gets no neighbours and keeps both connector flags at their false
            // defaults, so both connectors end up invisible.
            if (list.size == 1) {
                holder.bind(list[position], position)
            } else {
                if (position == 0) {
                    holder.bind(list[0], 0, nextItem = list[1], shouldLowerVisible = true)
                } else if (position == list.lastIndex) {
                    holder.bind(
                        list[position],
                        position,
                        previousItem = list[position - 1],
                        shouldUpperVisible = true
                    )

                } else {
                    // Middle rows pass the neighbours by position, previousItem first and then
                    // nextItem, so swapping the two arguments would mirror the connector styling.
                    holder.bind(
                        list[position], position,
                        list[position - 1], list[position + 1],
                        shouldLowerVisible = true, shouldUpperVisible = true
                    )
                }
            }
        }
    }

    /**
     * Inner class holding the item binding and the context used to resolve resources; all per-row
     * styling is applied in bind.
     */
    inner class TimerViewHolder(private val binding: ItemTimersBinding, val context: Context) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Fills in the row's text and styles it. previousItem and nextItem are null at the list
         * ends, and in the connector choices below a null neighbour is treated like any non-PAST
         * neighbour.
         */
        fun bind(
            data: TimerData,
            position: Int,
            previousItem: TimerData? = null,
            nextItem: TimerData? = null,
            shouldLowerVisible: Boolean = false,
            shouldUpperVisible: Boolean = false
        ) {
            // Builds the duration, start and end values from hour and minute parts joined by a
            // colon, each part first turned into a string and passed through padStartingZeros.
            val timerDuration =
                "${data.durationHour.toString().padStartingZeros()}:${
                    data.durationMinute.toString().padStartingZeros()
                }"
            val startTime =
                data.startTimeHour.toString()
                    .padStartingZeros() + ":" + data.startTimeMin.toString()
                    .padStartingZeros()
            val endTime =
                data.endTimeHour.toString().padStartingZeros() + ":" + data.endTimeMin.toString()
                    .padStartingZeros()
            binding.apply {
                // INVISIBLE rather than GONE keeps the connector's space, so first, last and
                // middle rows keep the same layout footprint.
                vUpper.visibility = if (shouldUpperVisible) View.VISIBLE else View.INVISIBLE
                vLower.visibility = if (shouldLowerVisible) View.VISIBLE else View.INVISIBLE

                // Formats timerNumber into the timer_no resource with Locale.ENGLISH, so the
                // number is written the same way whatever the device locale.
                tvTimer.text =
                    String.format(Locale.ENGLISH, context.getString(R.string.timer_no), data.timerNumber)
                tvStartTime.text = startTime
                tvEndTime.text = endTime
                // The padded duration string is substituted into the duration_hrs resource.
                tvTime.text = context.getString(R.string.duration_hrs, timerDuration)

                // Every branch sets connector widths, all three backgrounds, the card tint and
                // every text colour, because holders are recycled: a property left out of a branch
                // would keep whatever an earlier row's state set.
                when (data.timerState) {
                    TimerState.PAST -> {
                        // A PAST row always draws solid connectors at wrap-content width and greys
                        // out its text, whatever its neighbours are.
                        vUpper.layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
                        vLower.layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT

                        vUpper.background =
                            ContextCompat.getDrawable(context, R.drawable.verticle_straight_line)
                        vCircle.background =
                            ContextCompat.getDrawable(context, R.drawable.ic_light_gray_circle_dot)
                        vLower.background =
                            ContextCompat.getDrawable(context, R.drawable.verticle_straight_line)
                        tvTimer.setTextColor(ContextCompat.getColor(context, R.color.light_grey))

                        tvStartTime.setTextColor(ContextCompat.getColor(context, R.color.light_grey))
                        tvLeftDash.setTextColor(ContextCompat.getColor(context, R.color.light_grey))
                        cvTiming.backgroundTintList =
                            ContextCompat.getColorStateList(context, R.color.grey_f3)
                        tvTime.setTextColor(ContextCompat.getColor(context, R.color.gray_a5aebc))
                        tvRightDash.setTextColor(ContextCompat.getColor(context, R.color.light_grey))
                        tvEndTime.setTextColor(ContextCompat.getColor(context, R.color.light_grey))

                    }


                    // UPCOMING and NORMAL share one style, and only the connectors depend on the
                    // neighbours.
                    TimerState.UPCOMING,
                    TimerState.NORMAL -> {
                        // A connector is solid only when the neighbour on that side is PAST, and
                        // dotted otherwise, including when there is no neighbour. For example, a
                        // NORMAL row after a PAST row gets a solid upper connector, and if the
                        // next row is ONGOING it gets a dotted lower one.
                        val upperVertical =
                            if (previousItem?.timerState != TimerState.PAST) R.drawable.vertical_dot_line else R.drawable.verticle_straight_line

                        val lowerVertical =
                            if (nextItem?.timerState != TimerState.PAST) R.drawable.vertical_dot_line else R.drawable.verticle_straight_line



                        // Width follows the same test: wrap-content toward a PAST neighbour and
                        // zero otherwise, so toward a non-PAST or missing neighbour the connector
                        // takes no width even when it is marked visible.
                        vUpper.layoutParams.width =
                            if (previousItem?.timerState != TimerState.PAST) 0 else LinearLayout.LayoutParams.WRAP_CONTENT
                        // The elvis operator binds tighter than the comparison, so a missing next
                        // item is read as NORMAL. Since that is not PAST, the width is zero, the
                        // same outcome as the null-safe test on the upper connector.
                        vLower.layoutParams.width =
                            if (nextItem?.timerState ?: TimerState.NORMAL != TimerState.PAST) 0 else LinearLayout.LayoutParams.WRAP_CONTENT
                        vUpper.background = ContextCompat.getDrawable(context, upperVertical)
                        vCircle.background =
                            ContextCompat.getDrawable(context, R.drawable.circular_point)
                        vLower.background = ContextCompat.getDrawable(context, lowerVertical)

                        tvTimer.setTextColor(ContextCompat.getColor(context, R.color.bluish_gray))
                        tvStartTime.setTextColor(ContextCompat.getColor(context, R.color.bluish_gray))
                        tvLeftDash.setTextColor(ContextCompat.getColor(context, R.color.bluish_gray))
                        cvTiming.backgroundTintList =
                            ContextCompat.getColorStateList(context, R.color.ice_gray)
                        tvTime.setTextColor(ContextCompat.getColor(context, R.color.gray_3d))
                        tvRightDash.setTextColor(ContextCompat.getColor(context, R.color.bluish_gray))
                        tvEndTime.setTextColor(ContextCompat.getColor(context, R.color.bluish_gray))

                    }

                    // ONGOING applies the same neighbour tests as UPCOMING and NORMAL, written
                    // with == and the branches swapped. It differs only in the green circle, the
                    // green text and the light_pale card tint.
                    TimerState.ONGOING -> {
                        val upperVertical =
                            if (previousItem?.timerState == TimerState.PAST) R.drawable.verticle_straight_line else R.drawable.vertical_dot_line

                        val lowerVertical =
                            if (nextItem?.timerState == TimerState.PAST) R.drawable.verticle_straight_line else R.drawable.vertical_dot_line



                        vUpper.layoutParams.width =
                            if (previousItem?.timerState == TimerState.PAST) LinearLayout.LayoutParams.WRAP_CONTENT else 0
                        vLower.layoutParams.width =
                            if (nextItem?.timerState ?: TimerState.NORMAL == TimerState.PAST) LinearLayout.LayoutParams.WRAP_CONTENT else 0
                        vUpper.background = ContextCompat.getDrawable(context, upperVertical)
                        vCircle.background =
                            ContextCompat.getDrawable(context, R.drawable.ic_green_circle_dot)
                        vLower.background = ContextCompat.getDrawable(context, lowerVertical)
                        tvTimer.setTextColor(ContextCompat.getColor(context, R.color.green_16))
                        tvStartTime.setTextColor(ContextCompat.getColor(context, R.color.green_16))
                        tvLeftDash.setTextColor(ContextCompat.getColor(context, R.color.green_16))
                        cvTiming.backgroundTintList =
                            ContextCompat.getColorStateList(context, R.color.light_pale)
                        tvTime.setTextColor(ContextCompat.getColor(context, R.color.green_23))
                        tvRightDash.setTextColor(ContextCompat.getColor(context, R.color.green_16))
                        tvEndTime.setTextColor(ContextCompat.getColor(context, R.color.green_16))

                    }

                    // BLOCKONGOING repeats the ONGOING connector logic and card tint, switching
                    // the circle and text to the red resources.
                    TimerState.BLOCKONGOING -> {
                        val upperVertical =
                            if (previousItem?.timerState == TimerState.PAST) R.drawable.verticle_straight_line else R.drawable.vertical_dot_line

                        val lowerVertical =
                            if (nextItem?.timerState == TimerState.PAST) R.drawable.verticle_straight_line else R.drawable.vertical_dot_line



                        vUpper.layoutParams.width =
                            if (previousItem?.timerState == TimerState.PAST) LinearLayout.LayoutParams.WRAP_CONTENT else 0
                        vLower.layoutParams.width =
                            if (nextItem?.timerState ?: TimerState.NORMAL == TimerState.PAST) LinearLayout.LayoutParams.WRAP_CONTENT else 0
                        vUpper.background = ContextCompat.getDrawable(context, upperVertical)
                        vCircle.background = ContextCompat.getDrawable(context, R.drawable.ic_red_cirle_dot)
                        vLower.background = ContextCompat.getDrawable(context, lowerVertical)
                        tvTimer.setTextColor(ContextCompat.getColor(context, R.color.selected_red))
                        tvStartTime.setTextColor(ContextCompat.getColor(context, R.color.selected_red))
                        tvLeftDash.setTextColor(ContextCompat.getColor(context, R.color.selected_red))
                        cvTiming.backgroundTintList =
                            ContextCompat.getColorStateList(context, R.color.light_pale)
                        tvTime.setTextColor(ContextCompat.getColor(context, R.color.dark_red))
                        tvRightDash.setTextColor(ContextCompat.getColor(context, R.color.selected_red))
                        tvEndTime.setTextColor(ContextCompat.getColor(context, R.color.selected_red))
                    }
                }
            }
        }
    }

}
