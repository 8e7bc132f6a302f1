package earn.cashday.money.base_arch

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

import earn.cashday.money.base_arch.presentation.BasePresenter
import earn.cashday.money.base_arch.presentation.BaseView

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

/**
 * Screen base: inflates getLayoutId(), creates the presenter, then calls initViews().
 */
abstract class BaseActivity<P : BasePresenter> : AppCompatActivity(), BaseView {

    lateinit var presenter: P

    abstract fun getLayoutId(): Int

    abstract fun createPresenter(): P

    abstract fun initViews()

    /**
     * Runs before the layout is set, e.g. for window flags.
     */
    open fun beforeLayoutCreate() {}

    override fun attachBaseContext(newBase: Context) {
        // Applies the default font that App sets up with CalligraphyConfig.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        beforeLayoutCreate()
        setContentView(getLayoutId())
        presenter = createPresenter()
        initViews()
    }

    override fun showProgressView() {}

    override fun hideProgressView() {}

    fun replaceFragment(containerId: Int, fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction().replace(containerId, fragment, tag).commit()
    }

    /**
     * Adds on top of the current fragment and onto the back stack, so popBackStack returns.
     */
    fun addFragment(containerId: Int, fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction().add(containerId, fragment, tag).addToBackStack(tag).commit()
    }

    fun popBackStack() {
        supportFragmentManager.popBackStack()
    }
}
