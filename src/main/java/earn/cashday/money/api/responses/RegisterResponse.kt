/*
 * Wraps the UserModel found under the user key, matched by property name.
 */
package earn.cashday.money.api.responses

import earn.cashday.money.api.models.UserModel

data class RegisterResponse(
    val user: UserModel,
)
