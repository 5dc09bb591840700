package ui.holder

import android.view.View

import com.xwray.groupie.GroupieViewHolder as e_2

/**
 * Gives the base holder the same view that this holder exposes as containerView.
 */
class ContainerViewHolder(val containerView: View) : e_2(containerView)
