package topbar

import android.view.View
import com.torrerix.component.databinding.LayoutTopNavigationBarBinding

/** Helpers for the shared top navigation bar of the feedback screens. */
fun LayoutTopNavigationBarBinding.title(title: String) {
    titleText.text = title
}

fun LayoutTopNavigationBarBinding.setTitle(title: String) = title(title)

fun LayoutTopNavigationBarBinding.backBtn(onClick: () -> Unit) {
    backIcon.visibility = View.VISIBLE
    backIcon.setOnClickListener { onClick() }
}

fun LayoutTopNavigationBarBinding.setBackClick(onClick: () -> Unit) = backBtn(onClick)

fun LayoutTopNavigationBarBinding.setOnBackClick(onClick: () -> Unit) = backBtn(onClick)

fun LayoutTopNavigationBarBinding.menuBtn(iconRes: Int, id: String, iconTint: Int, onClick: () -> Unit) {
    actionContainer.visibility = View.VISIBLE
    actionIcon.setImageResource(iconRes)
    actionIcon.setColorFilter(iconTint)
    actionIcon.contentDescription = id
    actionText.text = id
    actionContainer.setOnClickListener { onClick() }
}

/** Shows or hides the badge on the menu button. */
fun LayoutTopNavigationBarBinding.menuBtnVisibility(visible: Boolean) {
    badge.visibility = if (visible) View.VISIBLE else View.GONE
}
