/*
 * Maps statuses to app outcomes. For example, 404 means an invalid app id here.
 */
package earn.cashday.money.api

/**
 * Http response errors codes
 */

const val HTTP_SUCCESS = 200
const val HTTP_WRONG_PROMO = 400
const val HTTP_NO_USER = 401
const val HTTP_NO_ENOUGH_FUNDS = 402
const val HTTP_TASK_ALREADY_DONE = 403
const val HTTP_INVALID_APP_ID = 404
const val HTTP_TASK_NOT_AVAILABLE = 405
