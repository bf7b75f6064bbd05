package te

import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evdaro.ms.smf.services.activation.SlidingConstraintLayout

/** The views of the promotion screen (layout fragment_promotion). */
class PromotionViewHolder(
    val root: SlidingConstraintLayout,
    val costLabel: TextView,
    val description: TextView,
    val join: Button,
    val learnMore: Button,
    val nameLabel: TextView,
    val noThanks: Button,
    val oldServicePlanTitle: TextView,
    val socCost: TextView,
    val socName: TextView,
    val subTitle: TextView,
    val subtitle: TextView,
    val title: TextView,
    val statusText: TextView,
    val containerView: ConstraintLayout,
    val progressBar: ProgressBar
)
