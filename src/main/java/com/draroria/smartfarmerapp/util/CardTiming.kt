/*
 * Custom LinearLayout that inflates the timer layout into itself and shows timers in a vertical
 * RecyclerView. Callers pass the full timer list to updateTimer, which numbers and filters it
 * before handing it to the adapter.
 */
package com.draroria.smartfarmerapp.util

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.draroria.smartfarmerapp.common.data.TimerData
import com.draroria.smartfarmerapp.databinding.LayoutTimersBinding
import com.draroria.smartfarmerapp.ui.settings.view.adapter.TimerAdapter

class CardTiming @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val binding = LayoutTimersBinding.inflate(LayoutInflater.from(context), this)

    private val timerAdapter = TimerAdapter()

    init {
        binding.rvTimers.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            setHasFixedSize(true)
            adapter = timerAdapter
        }
    }

    fun updateTimer(list: List<TimerData>) {
        // Numbers come from positions in the full list, before filtering. For three timers with
        // the second one inactive, the rows shown are numbered 1 and 3.
        val indexedList : List<TimerData> = list.mapIndexed { index, timerData -> timerData.copy(timerNumber = index+1) }
        timerAdapter.updateList(indexedList.filter { it.isTimeActive })
    }
}
