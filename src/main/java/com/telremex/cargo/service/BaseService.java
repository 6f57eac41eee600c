/*
 * Abstract service base type that adds no members to Service.
 */
package com.telremex.cargo.service;

import android.app.Service;

public abstract class BaseService extends Service {
}
