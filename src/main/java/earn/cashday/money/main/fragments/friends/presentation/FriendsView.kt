/*
 * The view contract for the friends screen, which adds nothing beyond BaseView.
 */
package earn.cashday.money.main.fragments.friends.presentation

import earn.cashday.money.base_arch.presentation.BaseView

interface FriendsView : BaseView
