package com.drateza.middleware.models.domain

import com.drateza.middleware.models.request.DigitalDeliveryDetailsDto

/**
 * A cart line's digital delivery details come back in the shape they are sent in.
 */
typealias DigitalDeliveryDetails = DigitalDeliveryDetailsDto
