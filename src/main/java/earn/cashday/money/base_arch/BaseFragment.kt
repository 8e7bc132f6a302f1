/*
 * Sets up each screen fragment in a fixed order. onCreateView inflates getLayoutId() without
 * attaching it to the container, then onViewCreated creates the presenter before calling initViews
 * with the new view, so initViews can already use the presenter. Because onViewCreated runs each
 * time the view is rebuilt, the presenter is replaced then too.
 */
package earn.cashday.money.base_arch

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import earn.cashday.money.base_arch.presentation.BasePresenter
import earn.cashday.money.base_arch.presentation.BaseView

/**
 * Fragment base: A is the host activity, P the presenter. initViews runs once the view exists.
 */
abstract class BaseFragment<A : BaseActivity<*>, P : BasePresenter> : Fragment(), BaseView {

    lateinit var presenter: P

    @Suppress("UNCHECKED_CAST")
    val activity: A
        /**
         * Renamed on the JVM so this getter does not clash with Fragment.getActivity().
         */
        @JvmName("getHostActivity") get() = getActivity() as A

    val actionBar: ActionBar?
        get() = (getActivity() as? AppCompatActivity)?.supportActionBar

    abstract fun getLayoutId(): Int

    abstract fun createPresenter(): P

    abstract fun initViews(rootView: View?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = createPresenter()
        initViews(view)
    }

    override fun showProgressView() {}

    override fun hideProgressView() {}
}
