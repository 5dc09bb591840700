/*
 * Groupie view holder that exposes its root view as containerView.
 */
package ui.holder

import android.view.View

import com.xwray.groupie.GroupieViewHolder

class ContainerViewHolder(val containerView: View) : GroupieViewHolder(containerView)
